package com.eltator.gamesdk.internal;

import static org.junit.Assert.assertEquals;

import com.eltator.gamesdk.utils.TWEncryptUtils;

import org.junit.Test;

/**
 * Request signs, request ids and the login verify hash are MD5 hex strings that the server
 * recomputes, so every MD5 entry point must give the standard lower-case digest of the UTF-8 bytes.
 */
public class MD5Test {

    @Test
    public void allEntryPointsGiveStandardLowerCaseUtf8Digest() {
        // The non-ASCII entry makes any encoding other than UTF-8 fail; every digest is 32
        // lower-case hex characters.
        String[][] vectors = {
                {"", "d41d8cd98f00b204e9800998ecf8427e"},
                {"abc", "900150983cd24fb0d6963f7d28e17f72"},
                {"中文", "a7bac2239fcdcb3a067903d8077c4a07"},
                {"example-app-key-1001", "7306c2f861dbeb634a8da76ed42d5355"},
        };
        for (String[] v : vectors) {
            // The input is the message, so a failure names the vector.
            assertEquals(v[0], v[1], MD5.getMD5String(v[0]));
            assertEquals(v[0], v[1], MD5.getNativeMD5String(v[0]));
            assertEquals(v[0], v[1], TWEncryptUtils.md5(v[0]));
        }
    }
}

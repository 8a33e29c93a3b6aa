/*
 * Exercises LoginInfoUtils, which keeps the list of saved accounts both in the app's own storage
 * (getInnerLoginInfo) and on external storage (getLoginInfoFormSDCard). Each test first deletes
 * the accounts it uses, so entries left from earlier runs cannot shift positions in the list. The
 * lists are compared as "name:value" strings built from getU and getP. The second test checks how
 * getLastLoginInfo picks an entry using the name stored under the eltator_account preference.
 */
package com.eltator.gamesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.eltator.gamesdk.net.model.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved-account list that the login dialog shows: newest login last in storage, kept both in
 * the app and on external storage, one entry per account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginInfoUtilsTest {

    /**
     * Joins getU and getP with a colon so whole lists can be compared in one assertEquals; carol,
     * added with false, comes out as "carol:" with nothing after the colon.
     */
    private static List<String> names(List<LoginInfo> list) {
        List<String> names = new ArrayList<>();
        for (LoginInfo info : list) {
            names.add(info.getU() + ":" + info.getP());
        }
        return names;
    }

    @Test
    public void addMovesToTopAndDeleteRemovesFromBothLists() {
        Application app = RuntimeEnvironment.getApplication();
        // Deleting first makes the order below depend only on this test, even if an earlier run
        // left these accounts in storage.
        LoginInfoUtils.delAccountFormSDCard(app, "alice");
        LoginInfoUtils.delAccountFormSDCard(app, "bob");
        LoginInfoUtils.delAccountFormSDCard(app, "carol");

        LoginInfoUtils.addLoginInfoToSDCard(app, "alice", "pa", true);
        LoginInfoUtils.addLoginInfoToSDCard(app, "bob", "pb", true);
        LoginInfoUtils.addLoginInfoToSDCard(app, "carol", "pc", false);
        // logging in again with alice moves her to the newest place, with the new password
        LoginInfoUtils.addLoginInfoToSDCard(app, "alice", "pa2", true);

        // Storage runs oldest first: bob, then carol, then alice, moved to the end by the re-add
        // and carrying her new value "pa2".
        List<String> expected = new ArrayList<>();
        expected.add("bob:pb");
        expected.add("carol:");
        expected.add("alice:pa2");
        assertEquals(expected, names(LoginInfoUtils.getInnerLoginInfo(app)));
        assertEquals(expected, names(LoginInfoUtils.getLoginInfoFormSDCard(app)));
        assertTrue(LoginInfoUtils.isHaveAccountFormSDCard(app, "carol"));
        // Index 1 is carol, who was added with false as the last argument, so isS on her entry
        // must be false.
        assertFalse(LoginInfoUtils.getInnerLoginInfo(app).get(1).isS());

        // Deleting bob must remove him from both the inner and the external list and keep the
        // order of the others.
        LoginInfoUtils.delAccountFormSDCard(app, "bob");
        expected.remove("bob:pb");
        assertEquals(expected, names(LoginInfoUtils.getInnerLoginInfo(app)));
        assertEquals(expected, names(LoginInfoUtils.getLoginInfoFormSDCard(app)));
        assertFalse(LoginInfoUtils.isHaveAccountFormSDCard(app, "bob"));
    }

    @Test
    public void lastLoginIsTheSavedAccountElseTheFirstEntry() {
        Application app = RuntimeEnvironment.getApplication();
        LoginInfoUtils.delAccountFormSDCard(app, "dave");
        LoginInfoUtils.delAccountFormSDCard(app, "erin");
        LoginInfoUtils.addLoginInfoToSDCard(app, "dave", "pd", true);
        LoginInfoUtils.addLoginInfoToSDCard(app, "erin", "pe", true);
        List<LoginInfo> list = LoginInfoUtils.getInnerLoginInfo(app);

        TwUtils.setSharePreferences(app, "eltator_account", "erin");
        // A saved name that matches an entry returns that entry; a name that matches none returns
        // the first entry in the list; an empty list returns null.
        assertEquals("erin", LoginInfoUtils.getLastLoginInfo(app, list).getU());
        TwUtils.setSharePreferences(app, "eltator_account", "someone-else");
        assertEquals(list.get(0).getU(), LoginInfoUtils.getLastLoginInfo(app, list).getU());
        assertNull(LoginInfoUtils.getLastLoginInfo(app, new ArrayList<LoginInfo>()));
    }
}

/*
 * Parses a login reply into a LoginInfoBean with JsonUtils, hands it to a new TwSession and checks
 * its getters and a listener that counts updates. The numeric uid 1234 comes back as the string
 * "1234". Passing a null bean clears the string fields to null and bindPhone to 0, and the
 * listener fires once on each setInfoBean call.
 */
package com.eltator.gamesdk.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.utils.JsonUtils;

import org.junit.Test;

/**
 * The logged-in session every later request signs with: set from the login reply, listeners told,
 * cleared on logout.
 */
public class TwSessionTest {

    @Test
    public void sessionFollowsTheLoginReplyAndClears() {
        LoginInfoBean bean = JsonUtils.fromJson("{\"errorCode\":0,\"data\":{\"sessionid\":\"s-1\",\"uid\":1234,"
                + "\"uname\":\"alice\",\"phone\":\"13812345678\",\"bindPhone\":1,\"fcm\":\"2\",\"age\":20}}", LoginInfoBean.class);
        TwSession session = new TwSession();
        // A one-element array lets the anonymous listener increment a count that the test can then
        // read.
        final int[] updates = {0};
        session.addOnUpdateListener(new ILoginReturnUpdateListener() {
            @Override
            public void onUpdate() {
                updates[0]++;
            }
        });

        session.setInfoBean(null, bean);
        assertEquals("alice", session.getUname());
        assertEquals("s-1", session.getSessionid());
        assertEquals("1234", session.getUid());
        assertEquals("13812345678", session.getPhone());
        assertEquals(1, session.getBindPhone());
        assertEquals("2", session.getFcm());
        assertEquals(20, session.getAge());
        // The session must hold the very bean it was given, checked by identity.
        assertSame(bean, session.getInfoBean());
        assertEquals(1, updates[0]);

        session.setInfoBean(null, null);
        assertNull(session.getUname());
        assertNull(session.getSessionid());
        assertNull(session.getUid());
        assertEquals(0, session.getBindPhone());
        assertEquals(2, updates[0]);
    }
}

/*
 * Checks small helpers against the example app under Robolectric: TwUtils.addRInfo resource lookup
 * by type and name, typed preferences through SPUtils and TwUtils, meta-data readers in
 * TWHttpUtils and FromMateDataUtils, and phone masking and checking. ContextHolder.init is called
 * before the two-argument form of addRInfo, which takes no context of its own. The expected values
 * for meta-data come from the example game's manifest, so changing that manifest means changing
 * these numbers.
 */
package com.eltator.gamesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TwUtilsTest {

    /** Views, layouts and styles are found by name in the game's own package, in both forms. */
    @Test
    public void addRInfoFindsResourcesOfTheAppPackageInBothForms() {
        Context app = RuntimeEnvironment.getApplication();
        // The context-free addRInfo calls below run only after this init.
        ContextHolder.init(app);
        int layout = TwUtils.addRInfo(app, "layout", "eltator_dialog_loading");
        // The expected id comes straight from Resources.getIdentifier in package
        // com.eltator.example, so addRInfo has to search the app's own package.
        int expected = app.getResources().getIdentifier("eltator_dialog_loading", "layout", "com.eltator.example");
        assertNotEquals(0, layout);
        assertEquals(expected, layout);
        assertEquals(layout, TwUtils.addRInfo("layout", "eltator_dialog_loading"));
        assertEquals(TwUtils.addRInfo(app, "id", "tv_loadview_msg"), TwUtils.addRInfo("id", "tv_loadview_msg"));
        assertNotEquals(0, TwUtils.addRInfo("style", "tw_CustomDialog"));
        // An unknown name gives 0, which is also what getIdentifier returns when nothing is found.
        assertEquals(0, TwUtils.addRInfo("layout", "no_such_layout"));
    }

    /** Preferences keep their type; the account prefs written by TwUtils are read back by SPUtils. */
    @Test
    public void typedPreferences() {
        Context app = RuntimeEnvironment.getApplication();
        SPUtils.put(app, "isautologin", true);
        // 1234567890123 is above the int maximum of 2147483647, so reading it back exactly shows
        // the value was stored as a long and not cut down.
        SPUtils.put(app, "download_task", 1234567890123L);
        SPUtils.put(app, "count", 7);
        SPUtils.put(app, "INITLOGINDATA", "{\"a\":1}");
        assertEquals(Boolean.TRUE, SPUtils.get(app, "isautologin", false));
        // The boxed result is cast to long before it is compared with the long literal.
        assertEquals(1234567890123L, (long) SPUtils.get(app, "download_task", 0L));
        assertEquals(7, SPUtils.get(app, "count", 0));
        assertEquals("{\"a\":1}", SPUtils.get(app, "INITLOGINDATA", ""));
        // a missing key answers the default, in the default's type
        assertEquals(Boolean.TRUE, SPUtils.get(app, "SDK_FLAG_FIRST_START", true));
        assertEquals("", SPUtils.get(app, "missing", ""));

        assertTrue(SPUtils.contains(app, "count"));
        SPUtils.remove(app, "count");
        assertFalse(SPUtils.contains(app, "count"));

        TwUtils.setSharePreferences(app, "eltator_account", "player1");
        assertEquals("player1", SPUtils.get(app, "eltator_account", ""));
        // Writing null removes the key: the string reader then falls back to "" and contains
        // reports false.
        TwUtils.setSharePreferences(app, "eltator_account", null);
        assertEquals("", TwUtils.getStringKeyForValue(app, "eltator_account"));
        assertFalse(SPUtils.contains(app, "eltator_account"));
    }

    /** The example game's meta-data: typed readers, and absent keys give 0 / "" / false, never null. */
    @Test
    public void metaDataReaders() {
        Context app = RuntimeEnvironment.getApplication();
        // The same key read as an int and as a string gives 1001 and "1001".
        assertEquals(1001, TWHttpUtils.getIntFromMateData(app, "ELTATOR_GAME_ID"));
        assertEquals("1001", TWHttpUtils.getStringFromMateData(app, "ELTATOR_GAME_ID"));
        assertEquals("example-app-key-1001", TWHttpUtils.getStringFromMateData(app, "ELTATOR_APP_KEY"));
        assertEquals(67, TWHttpUtils.getIntFromMateData(app, "ELTATOR_CHANNELID"));
        assertEquals(0, TWHttpUtils.getIntFromMateData(app, "AGENT_TYPE_ID"));
        assertEquals("", TWHttpUtils.getStringFromMateData(app, "FLOATVIEWSTATE"));
        assertFalse(TWHttpUtils.getBooleanFromMateData(app, "ELTATOR_SHOW_EXIT_DIALOG"));
        // Unlike the typed readers above, the object reader gives null for a key that is absent.
        assertEquals(null, FromMateDataUtils.getObjectFromMateData(app, "CHANNELCONFIGURED"));
    }

    @Test
    public void phoneNumbers() {
        // Masking keeps the first three and the last four digits: 13812345678 becomes "138" +
        // "****" + "5678".
        assertEquals("138****5678", TwUtils.hideNumberForPhone("13812345678"));
        assertTrue(TwUtils.isMobileNumber("13812345678"));
        // Ten digits fail the mobile-number check, and null gives false instead of an exception.
        assertFalse(TwUtils.isMobileNumber("1381234567"));
        assertFalse(TwUtils.isMobileNumber(null));
    }
}

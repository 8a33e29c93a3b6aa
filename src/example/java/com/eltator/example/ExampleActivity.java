/*
 * Builds the example game screen and wires it to the SDK. onCreate lays out a column of buttons,
 * each calling one TwAPI method, then asks TwAPI to show the agreement; initSDK runs only from the
 * agreement's onAccept, using the Bundle kept from onCreate and the single callBack instance.
 * Every SDK result and the acceptance itself pass through result(), which prints the line and
 * appends it to RESULTS, the list ExampleStart polls. The user field is written by login and
 * logout results and read by samplePayParams. Each lifecycle override calls super first, then
 * forwards the same arguments to TwAPI.
 */
package com.eltator.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwSDKAgreementCallBack;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.net.model.ExtensionBean;
import com.eltator.gamesdk.net.model.TwUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The example game's Activity: shows the agreement, inits the SDK once it is accepted, offers one
 * button for each call a game makes, forwards its lifecycle, and prints every SDK result.
 */
public class ExampleActivity extends Activity {

    /** Every result the SDK reported, in order, e.g. "onInitResult:1". */
    public static final List<String> RESULTS = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Kept because initSDK runs later, inside the agreement callback, and needs the Bundle from
     * onCreate; it is null on a first launch.
     */
    private Bundle savedState;
    /**
     * Last user from onLoginResult; null before any login, after a logout result, or when login
     * reported null.
     */
    private TwUser user;

    /**
     * The one callback handed to initSDK; each method only records its result, except login and
     * logout, which also update user.
     */
    private final TwSDKCallBack callBack = new TwSDKCallBack() {
        @Override
        public void onInitResult(int code) {
            result("onInitResult:" + code);
        }

        @Override
        public void onLoginResult(TwUser twUser) {
            // Stored even when null, so a null login result also drops any earlier user.
            user = twUser;
            // A null user logs as "onLoginResult:null", since string concatenation turns a null
            // String into "null".
            result("onLoginResult:" + (twUser == null ? null : twUser.getUsername()));
        }

        @Override
        public void onLogoutResult(int code) {
            // After logout, samplePayParams sends an empty userId again.
            user = null;
            result("onLogoutResult:" + code);
        }

        @Override
        public void onPayResult(int code) {
            result("onPayResult:" + code);
        }

        @Override
        public void onExitResult(boolean isExit) {
            result("onExitResult:" + isExit);
        }

        @Override
        public void onDeleteAccountResult(boolean isDelete) {
            result("onDeleteAccountResult:" + isDelete);
        }

        @Override
        public void onExtension(ExtensionBean extensionBean) {
            // Logged through ExtensionBean's toString, or "null" for a null bean.
            result("onExtension:" + extensionBean);
        }
    };

    /**
     * Prints with a "[example] " prefix but stores the bare line, e.g. result("onInitResult:1")
     * prints "[example] onInitResult:1" and adds "onInitResult:1"; RESULTS is a synchronized list,
     * so concurrent adds are serialized.
     */
    static void result(String line) {
        System.out.println("[example] " + line);
        RESULTS.add(line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        // The whole screen is built in code, with no layout resource.
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        // Listeners pass ExampleActivity.this, because plain this inside the anonymous listener is
        // the listener itself.
        addButton(buttons, "login", new View.OnClickListener() {
            public void onClick(View v) {
                TwAPI.getInstance().login(ExampleActivity.this);
            }
        });
        addButton(buttons, "pay", new View.OnClickListener() {
            public void onClick(View v) {
                // Fresh params are built on every click, so userId reflects whoever is logged in
                // at that moment.
                TwAPI.getInstance().payV2(ExampleActivity.this, samplePayParams());
            }
        });
        addButton(buttons, "submitExtendData", new View.OnClickListener() {
            public void onClick(View v) {
                // Submits the sample role tagged as entering the game.
                TwAPI.getInstance().submitExtendData(ExampleActivity.this, sampleRole(TWUserExtraData.TYPE_ENTER_GAME));
            }
        });
        addButton(buttons, "gameCenter", new View.OnClickListener() {
            public void onClick(View v) {
                TwAPI.getInstance().startGameCenter();
            }
        });
        addButton(buttons, "logout", new View.OnClickListener() {
            public void onClick(View v) {
                TwAPI.getInstance().logout(ExampleActivity.this);
            }
        });
        addButton(buttons, "exit", new View.OnClickListener() {
            public void onClick(View v) {
                TwAPI.getInstance().exit(ExampleActivity.this);
            }
        });
        addButton(buttons, "deleteAccount", new View.OnClickListener() {
            public void onClick(View v) {
                TwAPI.getInstance().deleteAccount(ExampleActivity.this);
            }
        });
        // The buttons are live before the agreement is answered.
        setContentView(buttons);

        // Init is deferred until acceptance: if the player never accepts, initSDK never runs and
        // no onInitResult is recorded.
        TwAPI.getInstance().showAgreement(this, new TwSDKAgreementCallBack() {
            @Override
            public void onAccept() {
                // Logged before initSDK is called, so "onAccept" always precedes any init result
                // in RESULTS.
                result("onAccept");
                TwAPI.getInstance().initSDK(ExampleActivity.this, savedState, callBack);
            }
        });
    }

    /**
     * Each button carries its label both as text and as tag, so it can be looked up by tag, e.g.
     * the tag "pay".
     */
    private void addButton(LinearLayout parent, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setTag(text);
        button.setOnClickListener(listener);
        parent.addView(button);
    }

    /** A sample order of 6 yuan for the logged-in player's role. */
    public TWPayParams samplePayParams() {
        TWPayParams params = new TWPayParams();
        // Before login the userId is an empty string; otherwise the user's id goes through
        // String.valueOf.
        params.setUserId(user == null ? "" : String.valueOf(user.getUserID()));
        params.setServerId("1");
        params.setServerName("S1 example");
        params.setRoleId("10001");
        params.setRoleName("hero");
        // Price is a float (6 here) while the coin count is an int (60); nothing ties the two
        // together.
        params.setPrice(6);
        params.setCoinNum(60);
        params.setProductId("gold60");
        params.setProductName("60 gold");
        params.setProductDesc("60 gold for 6 yuan");
        params.setExtension("example-ext");
        return params;
    }

    /** The sample role's data for one of TWUserExtraData's types. */
    public TWUserExtraData sampleRole(int dataType) {
        TWUserExtraData data = new TWUserExtraData();
        // The type is passed through unchanged; the button supplies TYPE_ENTER_GAME.
        data.setDataType(dataType);
        data.setServerID("1");
        data.setServerName("S1 example");
        data.setRoleID("10001");
        data.setRoleName("hero");
        data.setRoleLevel("12");
        data.setRoleCreateTime(1700000000L);
        data.setMoneyNum("60");
        data.setPower(3500);
        data.setVip(2);
        data.setProfession("warrior");
        data.setGender("male");
        return data;
    }

    /**
     * Every lifecycle override below follows the same order: super first, then TwAPI with the same
     * arguments.
     */
    @Override
    protected void onStart() {
        super.onStart();
        TwAPI.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        TwAPI.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TwAPI.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TwAPI.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        TwAPI.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TwAPI.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TwAPI.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TwAPI.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TwAPI.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TwAPI.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // TwAPI writes into the same Bundle after super; Android hands that Bundle back to
        // onCreate as savedInstanceState, and from there it reaches initSDK.
        TwAPI.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        TwAPI.getInstance().onWindowFocusChanged(hasFocus);
    }
}

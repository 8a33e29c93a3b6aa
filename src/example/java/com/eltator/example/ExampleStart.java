/*
 * Runs as a Robolectric test that drives ExampleActivity through TestGame. It waits up to 60000 ms
 * for the agreement or init-fail dialog, clicks accept if the agreement is showing, then waits
 * again for the init-fail dialog or an onInitResult line in RESULTS, and finally prints what it
 * found.
 */
package com.eltator.example;

import android.app.DialogFragment;
import android.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the stand-in server (unless -Dexample.server=off), runs the
 * example game under Robolectric, accepts the agreement as a player would, and prints what the SDK
 * reports back until init has finished (onInitResult) or the init-fail dialog is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleStart {

    @Test
    public void run() {
        // Only the exact value "off" skips the server; any other value, or none, starts it.
        if ("off".equals(System.getProperty("example.server"))) {
            System.out.println("[example] stand-in server not started");
            TestGame.startWithoutServer();
        } else {
            TestGame.start();
        }
        final ExampleActivity activity = TestGame.controller.get();
        // The agreement may never appear if init fails first, so either dialog ends this wait.
        TestGame.waitFor(() -> shown(activity, "TwAgreementDialog") != null || shown(activity, "initFailDialog") != null, 60000);
        Fragment agreement = shown(activity, "TwAgreementDialog");
        if (agreement != null) {
            System.out.println("[example] agreement shown: " + texts(((DialogFragment) agreement).getDialog().getWindow().getDecorView()));
            System.out.println("[example] the player accepts");
            // Clicks the view with that id inside the agreement dialog; acceptance leads to
            // onAccept and then initSDK.
            TestGame.click("TwAgreementDialog", "eltator_tv_agreement_right");
        }
        // Matches on RESULTS' string form, so any recorded line containing "onInitResult" counts,
        // whatever the code.
        TestGame.waitFor(() -> shown(activity, "initFailDialog") != null
                || ExampleActivity.RESULTS.toString().contains("onInitResult"), 60000);
        Fragment failDialog = shown(activity, "initFailDialog");
        if (failDialog != null) {
            System.out.println("[example] init-fail dialog shown: " + texts(((DialogFragment) failDialog).getDialog().getWindow().getDecorView()));
        }
        System.out.println("[example] SDK results: " + ExampleActivity.RESULTS);
    }

    /**
     * A fragment counts as shown only when it is a DialogFragment whose Dialog already exists; a
     * tagged fragment without a dialog gives null.
     */
    private static Fragment shown(ExampleActivity activity, String tag) {
        Fragment f = activity.getFragmentManager().findFragmentByTag(tag);
        return f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null ? f : null;
    }

    /**
     * Walks depth first: a view that is not VISIBLE (INVISIBLE or GONE) is dropped with its whole
     * subtree, each TextView (Buttons included) adds its text in brackets, and groups concatenate
     * their children in order, e.g. "[A][B]".
     */
    private static String texts(android.view.View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return "";
        }
        if (view instanceof android.widget.TextView) {
            out.append('[').append(((android.widget.TextView) view).getText()).append(']');
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(texts(group.getChildAt(i)));
            }
        }
        return out.toString();
    }
}

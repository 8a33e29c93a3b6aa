package com.eltator.gamesdk.proguard;

import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.app.Fragment;
import android.view.View;

import com.eltator.example.ExampleActivity;
import com.eltator.example.TestGame;

import org.robolectric.RuntimeEnvironment;

/**
 * Finds the SDK's dialogs in the example game (by fragment tag) and their views (by id name).
 */
public final class DialogSteps {

    private DialogSteps() {
    }

    /** Waits (up to 30 s) for the dialog shown under this tag. */
    public static DialogFragment dialog(String tag) {
        // An array lets the lambda hand the found dialog out.
        DialogFragment[] dialog = new DialogFragment[1];
        boolean shown = TestGame.waitFor(() -> {
            Fragment f = TestGame.controller.get().getFragmentManager().findFragmentByTag(tag);
            // Only a dialog whose window is showing counts. A fragment that is added but whose
            // dialog is missing or hidden gives null, and the wait goes on.
            dialog[0] = f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing() ? (DialogFragment) f : null;
            return dialog[0] != null;
        }, 30000);
        // On timeout, the game's results explain what happened instead.
        assertTrue("no dialog " + tag + "; results: " + ExampleActivity.RESULTS, shown);
        return dialog[0];
    }

    /** The view of that id name in the dialog. */
    public static <T extends View> T view(DialogFragment dialog, String idName) {
        // Looks the id up by name at run time. An unknown name gives 0, and the caller then gets
        // null.
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        // Searches the dialog's window, so the dialog must still have one.
        return dialog.getDialog().getWindow().getDecorView().findViewById(id);
    }

    /** True once nothing is added under this tag (waits up to 10 s). */
    public static boolean gone(String tag) {
        return TestGame.waitFor(() -> {
            Fragment f = TestGame.controller.get().getFragmentManager().findFragmentByTag(tag);
            // A fragment that was never added and one that has been removed both count as gone.
            return f == null || !f.isAdded();
        }, 10000);
    }
}

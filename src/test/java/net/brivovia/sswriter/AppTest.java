package net.brivovia.sswriter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Helpers for driving the app as a user: every test starts from the manifest's Globals
 * application, which Robolectric creates anew for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static Globals app() {
        return (Globals) RuntimeEnvironment.getApplication();
    }

    /** The app started anew on the same data, as after it was closed: a new Globals takes over. */
    static Globals restart() {
        Globals globals = new Globals();
        shadowOf(globals).callAttach(app().getBaseContext());
        RuntimeEnvironment.application = globals;
        globals.onCreate();
        return globals;
    }

    static <T extends Activity> T start(Class<T> activityClass) {
        return Robolectric.buildActivity(activityClass).setup().get();
    }

    /** Starts the activity that the app last asked to start, as the system would. */
    static ActivityController<? extends Activity> followStarted() throws ClassNotFoundException {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks the entry with this label in the latest list dialog. */
    static void choose(String label) {
        ListView list = dialog().getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no entry " + label);
    }

    /** Types into the latest dialog's text field and presses OK. */
    static void typeAndOk(String text) {
        AlertDialog dialog = dialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The first view of this type in the tree under view. */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}

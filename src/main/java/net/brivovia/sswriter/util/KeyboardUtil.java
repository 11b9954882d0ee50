/*
 * Static helpers that hide or show the soft keyboard through InputMethodManager. Hiding also
 * clears focus from the view, and the activity variant uses the currently focused view. Showing is
 * posted to a Handler so it can run after a delay in milliseconds.
 */
package net.brivovia.sswriter.util;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

public class KeyboardUtil {
    public static void hide(Context context, View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            view.clearFocus();
        }
    }

    public static void hide(AppCompatActivity activity) {
        // getCurrentFocus returns null when nothing has focus, and hide then does nothing.
        View view = activity.getCurrentFocus();
        hide(activity, view);
    }

    public static void initHidden(AppCompatActivity activity) {
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public static void show(Context context, EditText editText, int delay) {
        Runnable showKeyboard = new Runnable()
        {
            public void run()
            {
                if (context != null) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        };

        // new Handler() binds to the calling thread's Looper, so show must be called from a thread
        // that has one, such as the main thread.
        Handler showHandler = new Handler();
        showHandler.postDelayed(showKeyboard, delay);
    }
    public static void show(Context context, EditText editText) {
        show(context, editText, 0);
    }
}

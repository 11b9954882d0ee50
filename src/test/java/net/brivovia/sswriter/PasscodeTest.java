/*
 * Checks when the passcode lock screen is started: setting a code from the main menu, the lock
 * appearing on each return to the foreground, wrong and right codes on the lock screen, and the
 * two cases that start nothing, turning the phone and the first return from the image picker.
 * comeBack sends a controller through pause, stop, restart and resume and returns whatever
 * activity was started meanwhile.
 */
package net.brivovia.sswriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import net.brivovia.sswriter.passcode.ConfirmPassCodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PasscodeTest extends AppTest {
    /** The app leaves the foreground and comes back; returns the activity it was asked to show. */
    static Intent comeBack(ActivityController<?> controller) {
        // Clearing first makes the result reflect only this return; null means nothing was
        // started.
        shadowOf(app()).clearNextStartedActivities();
        controller.pause().stop().restart().resume();
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void theLockScreenShowsOnEveryStartUntilTheRightPasscode() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shadowOf(app()).getNextStartedActivity());
        shadowOf(main.get()).clickMenuItem(R.id.action_passcode);
        // An empty code sets no lock, so the next return starts nothing.
        typeAndOk("");
        assertNull(comeBack(main));
        shadowOf(main.get()).clickMenuItem(R.id.action_passcode);
        typeAndOk("1234");

        Intent lock = comeBack(main);
        assertEquals(ConfirmPassCodeActivity.class.getName(), lock.getComponent().getClassName());
        ActivityController<ConfirmPassCodeActivity> confirm = Robolectric.buildActivity(ConfirmPassCodeActivity.class, lock).setup();
        main.pause().stop();
        // Leaving and returning to the lock screen itself starts no second lock screen.
        assertNull(comeBack(confirm));
        EditText field = confirm.get().findViewById(R.id.passcode);
        field.setText("0000");
        confirm.get().findViewById(R.id.btn_passcode_ok).performClick();
        assertEquals("パスコードが違います", ShadowToast.getTextOfLatestToast());
        // A wrong code shows a toast and keeps the screen; the back key cannot close it either;
        // only the right code finishes it.
        assertFalse(confirm.get().isFinishing());
        confirm.get().onBackPressed();
        assertFalse(confirm.get().isFinishing());
        field.setText("1234");
        confirm.get().findViewById(R.id.btn_passcode_ok).performClick();
        assertTrue(confirm.get().isFinishing());

        main.restart().resume();
        confirm.pause().stop().destroy();
        shadowOf(app()).clearNextStartedActivities();
        // Recreating the main screen, as on rotation, starts no lock.
        main.recreate();
        assertNull("turning the phone is no new start", shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void onlyTheReturnFromTheImagePickerSkipsTheLockAndTheMenuClearsIt() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(main.get()).clickMenuItem(R.id.action_passcode);
        typeAndOk("1234");
        app().EditingDoc = EditActivityTest.docWithNames(0, "A");
        ActivityController<BalloonActivity> balloon = Robolectric.buildActivity(BalloonActivity.class).setup();
        main.pause().stop();
        balloon.get().openPicture();

        // The first return after openPicture skips the lock, but the second shows it, so the skip
        // is used up once.
        assertNull(comeBack(balloon));
        assertEquals(ConfirmPassCodeActivity.class.getName(), comeBack(balloon).getComponent().getClassName());

        // Pressing the menu item again with no code typed leaves no lock on the next return.
        shadowOf(main.get()).clickMenuItem(R.id.action_passcode);
        balloon.pause().stop();
        assertNull(comeBack(main));
    }
}

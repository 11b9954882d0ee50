/*
 * Finds the launcher class through the package manager instead of naming it, runs it through the
 * full setup lifecycle with its own launch intent, and prints the application class, the action
 * bar title and one line per document row as updated, folder and title.
 */
package net.brivovia.sswriter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (mvn test -Dtest=Launch): Robolectric is the app's host here. This starts the
 * manifest's launcher activity through the application the manifest names and prints what its
 * first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity,
        // before anything is built.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // The cast to AppCompatActivity is what gives access to getSupportActionBar below; a
        // launcher of any other kind fails here.
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(launcher, launch).setup().get();

        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Screen: " + launcher.getSimpleName() + ", title: " + activity.getSupportActionBar().getTitle());
        ListView list = activity.findViewById(R.id.doc_list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as the recycled view makes the adapter inflate a fresh row for every
            // position, so all rows print, including those no screen would show.
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("Row " + i + ": " + text(row, R.id.doc_updated) + " | " + text(row, R.id.doc_folder)
                    + " | " + text(row, R.id.doc_title));
        }
    }

    private static String text(View row, int id) {
        // Assumes each id names a TextView in the row; any other view type fails the cast.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

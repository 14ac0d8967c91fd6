/*
 * Walks the app's screens the way a user launch would, printing each one's visible texts to
 * standard output instead of asserting anything. AsyncTask work is queued on a paused executor and
 * run all at once after each screen is set up, then the main looper is idled, so background
 * results reach the screen before it is printed. The next screen is whichever activity the current
 * one started. The walk stops when none was started or after five screens.
 */
package com.welnotix.casesimulator;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (run alone with -Dtest=Launcher; surefire's own run leaves it out):
 * it starts the manifest's launcher activity the way Android does, lets the splash run until it
 * hands over, starts the next screen and prints each screen with the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        CaseSimulator app = (CaseSimulator) RuntimeEnvironment.getApplication();

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolves the launcher activity from the manifest by querying the launch intent and
        // taking the first match.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        Intent intent = launch.setClassName(app, launcher.activityInfo.name);
        for (int screen = 0; intent != null && screen < 5; screen++) {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Background tasks run before the looper idles, so callbacks they post to the main
            // thread are handled in this round.
            background.runAll();
            shadowOf(getMainLooper()).idle();
            print(activity);
            intent = shadowOf(app).getNextStartedActivity();
        }
        background.shutdown();
    }

    private static void print(Activity activity) {
        // A screen that called finish during setup or idling is marked as finished.
        System.out.println("== Screen: " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (String text : texts)
            System.out.println("   " + text);
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        // List rows are built fresh from the adapter, and each is printed on one bracketed line
        // with its texts joined by bars. The else keeps the list's own attached children from
        // being printed a second time. An AdapterView with no adapter falls through to the plain
        // ViewGroup walk.
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                List<String> row = new ArrayList<>();
                collect(list.getAdapter().getView(i, null, list), row);
                texts.add("[" + String.join(" | ", row) + "]");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}

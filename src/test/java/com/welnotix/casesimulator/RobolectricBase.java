package com.welnotix.casesimulator;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupMenu;

import com.welnotix.casesimulator.db.InventoryDatabase;
import com.welnotix.casesimulator.db.ItemsDatabase;
import com.welnotix.casesimulator.util.BroadcastHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Field;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric: AsyncTasks wait for runTasks(), and the app's singletons are
 * dropped after each test, since a test gets a new application and new database files.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RobolectricBase {

    protected final PausedExecutorService background = new PausedExecutorService();
    protected CaseSimulator app;

    @Before
    public void setUpApp() {
        ShadowPausedAsyncTask.overrideExecutor(background);
        app = (CaseSimulator) RuntimeEnvironment.getApplication();
    }

    @After
    public void dropSingletons() throws Exception {
        background.shutdownNow();
        ItemsDatabase.getInstance(app).close();
        InventoryDatabase.getInstance(app).close();
        for (Class<?> singleton : new Class<?>[]{ItemsDatabase.class, InventoryDatabase.class, BroadcastHelper.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Runs the queued background tasks, then what they posted to the main thread. */
    protected void runTasks() {
        background.runAll();
        shadowOf(getMainLooper()).idle();
    }

    /** The splash of the first start: it fills the catalogue, then hands over. */
    protected StartActivity startApp() {
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        runTasks();
        return splash;
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps the description of row pos of a grid and picks menuId from the menu that opens. */
    protected void pickFromMenu(AdapterView<?> grid, int pos, int menuId) {
        grid.getAdapter().getView(pos, null, grid).findViewById(R.id.case_desc).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = popup.getMenu().findItem(menuId);
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        shadowOf(getMainLooper()).idle();
    }
}

/*
 * Abstract base for the app's screens. It applies the Calligraphy default font and registers
 * itself with the BroadcastHelper singleton for item and money events. It tracks whether it is
 * visible between onResume and onPause, and owns a SoundPool for five UI sounds. The show methods
 * construct dialogs, which display themselves, and keep the references so onDestroy can tear them
 * down. The bonus and no-money dialogs avoid stacking duplicates, and the item callbacks are empty
 * defaults for subclasses.
 */
package com.welnotix.casesimulator.model;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.welnotix.casesimulator.ActivityCloseReceiver;
import com.welnotix.casesimulator.CaseSimulator;
import com.welnotix.casesimulator.R;
import com.welnotix.casesimulator.adapter.ShopAdapter;
import com.welnotix.casesimulator.adapter.TradeContractAdapterSend;
import com.welnotix.casesimulator.dialog.AcceptTradeDialog;
import com.welnotix.casesimulator.dialog.BonusMoneyDialog;
import com.welnotix.casesimulator.dialog.BuySystemItemDialog;
import com.welnotix.casesimulator.dialog.ItemDetailsDialog;
import com.welnotix.casesimulator.dialog.NoMoneyDialog;
import com.welnotix.casesimulator.dialog.ProfileDialog;
import com.welnotix.casesimulator.dialog.ScanDevicesDialog;
import com.welnotix.casesimulator.dialog.SubmitContractDialog;
import com.welnotix.casesimulator.dialog.WaitForAcceptDialog;
import com.welnotix.casesimulator.util.BroadcastHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BicepsActivity extends AppCompatActivity implements BroadcastHelper.ItemChangeListener {
    /**
     * Static, so it is shared by every subclass; each onCreate overwrites it with its own simple
     * class name, and it holds the name of the activity created most recently.
     */
    protected static String TAG;
    /**
     * True only between onResume and onPause; onBonusFullyLoaded uses it to decide whether to show
     * the bonus dialog.
     */
    protected boolean isActivityVisible;
    /**
     * Created in onCreate; onDestroy unregisters it only when this field is non-null.
     */
    protected ActivityCloseReceiver closeReceiver;
    protected IntentFilter closeIntentFilter;
    private BroadcastHelper.ItemChangeListener itemChangeListener;
    private SoundPool soundPool;
    /**
     * Used as both the left and right volume in every play call.
     */
    private float volume;
    /**
     * Sample ids returned by SoundPool.load; they belong to the current pool and are reassigned
     * whenever the pool is rebuilt.
     */
    private int case_open;
    private int case_display;
    private int case_tick;
    private int contract_add;
    private int button_click;
    /**
     * Each field holds the instance the matching show method created most recently; a new call
     * replaces the reference, so onDestroy tears down only the latest dialog of each kind.
     */
    private AcceptTradeDialog acceptTradeDialog;
    private BonusMoneyDialog bonusMoneyDialog;
    private ItemDetailsDialog itemDetailsDialog;
    private NoMoneyDialog noMoneyDialog;
    private ProfileDialog profileDialog;
    private ScanDevicesDialog scanDevicesDialog;
    private SubmitContractDialog submitContractDialog;
    private WaitForAcceptDialog waitForAcceptDialog;
    private BuySystemItemDialog buySystemItemDialog;

    public BicepsActivity() {
        isActivityVisible = false;
        closeReceiver = null;
        closeIntentFilter = null;

        acceptTradeDialog = null;
        bonusMoneyDialog = null;
        itemDetailsDialog = null;
        noMoneyDialog = null;
        profileDialog = null;
        scanDevicesDialog = null;
        submitContractDialog = null;
        waitForAcceptDialog = null;
        buySystemItemDialog = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Create global configuration and initialize Calligraphy
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Roboto-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        // Taken from the runtime class, so it names the concrete subclass rather than this base.
        TAG = this.getClass().getSimpleName();
        itemChangeListener = this;
        // Paired with unregisterListener in onDestroy, which uses the same stored reference.
        BroadcastHelper.getInstance().registerListener(itemChangeListener);

        closeReceiver = new ActivityCloseReceiver(this);
        closeIntentFilter = new IntentFilter();
        // The filter matches only the close_all_broadcast action.
        closeIntentFilter.addAction("close_all_broadcast");
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityVisible = false;
    }

    @Override
    public void onResume() {
        // A fresh SoundPool with up to 10 concurrent streams is built on every resume, and the
        // previous one is released. The volume is also sampled here, so playSound works only after
        // onResume has run.
        isActivityVisible = true;
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if(soundPool != null)
            soundPool.release();
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        case_open = soundPool.load(this, R.raw.case_open, 1);
        case_display = soundPool.load(this, R.raw.case_display, 1);
        case_tick = soundPool.load(this, R.raw.case_tick, 1);
        contract_add = soundPool.load(this, R.raw.contract_add, 1);
        button_click = soundPool.load(this, R.raw.button_click, 1);

        // The superclass call comes after the pool is ready, so the sounds are prepared by the
        // time the subclass's resume work runs.
        super.onResume();
    }

    @Override
    public void onDestroy() {
        BroadcastHelper.getInstance().unregisterListener(itemChangeListener);
        if(soundPool != null)
            soundPool.release();

        if(closeReceiver != null) {
            // The field is cleared so this block cannot run twice.
            unregisterReceiver(closeReceiver);
            closeReceiver = null;
        }

        // Each dialog's onDestroyDialog dismisses and drops its own Dialog; the field is then
        // cleared as well.
        if(acceptTradeDialog != null) {
            acceptTradeDialog.onDestroyDialog();
            acceptTradeDialog = null;
        }

        if(bonusMoneyDialog != null) {
            bonusMoneyDialog.onDestroyDialog();
            bonusMoneyDialog = null;
        }

        if(itemDetailsDialog != null) {
            itemDetailsDialog.onDestroyDialog();
            itemDetailsDialog = null;
        }

        if(noMoneyDialog != null) {
            noMoneyDialog.onDestroyDialog();
            noMoneyDialog = null;
        }

        if(profileDialog != null) {
            profileDialog.onDestroyDialog();
            profileDialog = null;
        }

        if(scanDevicesDialog != null) {
            scanDevicesDialog.onDestroyDialog();
            scanDevicesDialog = null;
        }

        if(submitContractDialog != null) {
            submitContractDialog.onDestroyDialog();
            submitContractDialog = null;
        }

        if(waitForAcceptDialog != null) {
            waitForAcceptDialog.onDestroyDialog();
            waitForAcceptDialog = null;
        }

        if(buySystemItemDialog != null) {
            buySystemItemDialog.onDestroyDialog();
            buySystemItemDialog = null;
        }

        // The superclass teardown runs last, after the listener, pool, receiver and every dialog
        // have been released.
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context is what makes Calligraphy apply the configured font to
        // inflated views; Android calls this before onCreate.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onItemAdded(InventoryItem inventoryItem) {

    }

    @Override
    public void onItemRemoved(long id) {

    }

    @Override
    public void onBonusFullyLoaded() {
        // The no-money dialog is told even while the activity is hidden, but the bonus dialog
        // appears only when the activity is visible.
        if(noMoneyDialog != null)
            noMoneyDialog.onBonusFullyLoaded();

        if(isActivityVisible)
            showBonusMoneyDialog();
    }

    @Override
    public void onMoneyChanged() {
    }

    public void playSound(int rawId) {
        // The preference defaults to false, so sounds play only once sound_on_off has been stored
        // as true.
        if(CaseSimulator.getInstance().getPreferences().getBoolean("sound_on_off", false)) {
            // Maps a raw resource id to its pool sample id; any other id is ignored. Each sample
            // plays once at priority 1 and normal rate 1f.
            switch(rawId) {
                case R.raw.case_open:
                    soundPool.play(case_open, volume, volume, 1, 0, 1f);
                    break;
                case R.raw.case_display:
                    soundPool.play(case_display, volume, volume, 1, 0, 1f);
                    break;
                case R.raw.case_tick:
                    soundPool.play(case_tick, volume, volume, 1, 0, 1f);
                    break;
                case R.raw.contract_add:
                    soundPool.play(contract_add, volume, volume, 1, 0, 1f);
                    break;
                case R.raw.button_click:
                    soundPool.play(button_click, volume, volume, 1, 0, 1f);
                    break;
            }
        }
    }

    public void showAcceptTradeDialog(String deviceName) {
        acceptTradeDialog = new AcceptTradeDialog(this, deviceName);
    }

    public void showBonusMoneyDialog() {
        // Creates a dialog when none exists, and replaces an old one only when its Dialog is no
        // longer showing; repeated calls while one is open do nothing.
        if(bonusMoneyDialog == null)
            bonusMoneyDialog = new BonusMoneyDialog(this);
        else {
            if(!bonusMoneyDialog.getDialog().isShowing())
                bonusMoneyDialog = new BonusMoneyDialog(this);
        }
    }

    public void showItemDetailsDialog(InventoryItem inventoryItem, boolean isForSimulator) {
        itemDetailsDialog = new ItemDetailsDialog(this, inventoryItem, isForSimulator);
    }

    public void showNoMoneyDialog(ShopAdapter shopAdapter) {
        // Same rule as the bonus dialog: no second dialog while one is showing, and the new
        // adapter is used only when a fresh dialog is built.
        if(noMoneyDialog == null)
            noMoneyDialog = new NoMoneyDialog(this, shopAdapter);
        else {
            if(!noMoneyDialog.getDialog().isShowing())
                noMoneyDialog = new NoMoneyDialog(this, shopAdapter);
        }
    }

    public void showProfileDialog() {
        profileDialog = new ProfileDialog(this);
    }

    public void showScanDevicesDialog() {
        scanDevicesDialog = new ScanDevicesDialog(this);
    }

    public void showSubmitContractDialog(TradeContractAdapterSend tradeItemsAdapter) {
        submitContractDialog = new SubmitContractDialog(this, tradeItemsAdapter);
    }

    public void showWaitForAcceptDialog(String deviceName) {
        waitForAcceptDialog = new WaitForAcceptDialog(this, deviceName);
    }

    /**
     * Builds the dialog with the passed activity rather than this one, but the reference is still
     * stored here for teardown.
     */
    public void showBuySystemItemDialog(BicepsActivity activity, InventoryItem inventoryItem, ShopAdapter shopAdapter) {
        buySystemItemDialog = new BuySystemItemDialog(activity, inventoryItem, shopAdapter);
    }
}

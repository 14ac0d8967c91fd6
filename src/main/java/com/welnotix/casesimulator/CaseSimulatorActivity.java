/*
 * Runs the case-opening screen. initStartLayout reads the container id from the launching intent,
 * looks the container up in the inventory and sets up the key and price widgets. It also fills a
 * cyclic wheel, which the user can't drag, with the container's possible drops. Pressing open
 * deletes the container (and, for a case, one key), then scrolls the wheel; onScrollingFinished
 * turns the landed slot into a concrete item, stores it and shows it. isRunning is set while the
 * wheel spins and blocks the back button, and buying a key debits the "profile_money" preference
 * and unlocks the open button.
 */
package com.welnotix.casesimulator;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.welnotix.casesimulator.adapter.CaseSimulatorAdapter;
import com.welnotix.casesimulator.db.InventoryDatabase;
import com.welnotix.casesimulator.db.ItemsDatabase;
import com.welnotix.casesimulator.model.BicepsActivity;
import com.welnotix.casesimulator.model.InventoryItem;
import com.welnotix.casesimulator.util.BroadcastHelper;
import com.welnotix.casesimulator.util.ImagesManager;
import com.welnotix.casesimulator.util.StatisticsManager;
import com.welnotix.casesimulator.wheel.OnWheelChangedListener;
import com.welnotix.casesimulator.wheel.OnWheelScrollListener;
import com.welnotix.casesimulator.wheel.WheelView;

public class CaseSimulatorActivity extends BicepsActivity implements OnWheelScrollListener, OnWheelChangedListener, View.OnClickListener {

    /**
     * Intent extra under which the launching screen passes the inventory id of the container to
     * open; initStartLayout reads it as a long.
     */
    public static final String CASE_ID_EXTRA = "case_id_extra";

    /**
     * Inventory id of the container being opened; the open handler acts only when it is greater
     * than -1, so the initial -1 never reaches the delete calls.
     */
    private long caseId = -1;

    private TextView caseName;
    private TextView keyName;
    private ImageView caseImage;
    private ImageView keyImage;
    private TextView openCaseButton;
    private TextView buyKeyButton;
    private TextView balance;

    private CaseSimulatorAdapter caseSimulatorAdapter;
    private WheelView wheel;
    private LinearLayout start_layout;
    private LinearLayout opening_layout;

    /**
     * True from the moment onClick starts the wheel until onScrollingFinished has stored the drop;
     * onBackPressed ignores presses while it is set, since the container is already deleted by
     * then.
     */
    private boolean isRunning = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds this screen's action to the inherited filter before the inherited close receiver is
        // registered with it.
        closeIntentFilter.addAction("case_simulator_screen");
        this.registerReceiver(closeReceiver, closeIntentFilter);
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.activity_case_simulator);

        start_layout = (LinearLayout) findViewById(R.id.start_layout);
        opening_layout = (LinearLayout) findViewById(R.id.opening_layout);

        caseName = (TextView) findViewById(R.id.case_name);
        keyName = (TextView) findViewById(R.id.key_name);
        caseImage = (ImageView) findViewById(R.id.case_image);
        keyImage = (ImageView) findViewById(R.id.key_image);
        wheel = (WheelView) findViewById(R.id.wheel);

        openCaseButton = (TextView) findViewById(R.id.openContainer);
        openCaseButton.setOnClickListener(this);
        buyKeyButton = (TextView) findViewById(R.id.buyKey);
        buyKeyButton.setOnClickListener(this);

        balance = (TextView) findViewById(R.id.balance);
        balance.setOnClickListener(this);
        // The label uses getProfileMoney, so the balance is shown rounded to cents.
        balance.setText(getString(R.string.shop_activity_balance_title) + " " + getProfileMoney() + " $");

        // Runs after all views are bound, because it changes button state and attaches the wheel
        // adapter and listeners.
        initStartLayout();

        showSmartAd((RelativeLayout)findViewById(R.id.adLayout));
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v == openCaseButton) {
            // The container is reloaded on every press instead of cached, so one that is no longer
            // in the inventory falls to the else branch, which shows an error toast and closes the
            // screen.
            InventoryItem container = InventoryDatabase.getInstance(this).getInventoryItemById(caseId);

            if (container != null) {
                playSound(R.raw.case_open);
                if (container.getType() == InventoryItem.TYPE.TYPE_CASE) {
                    // A case needs a key: the matching key's id is looked up by container name,
                    // and both ids must be valid before anything is deleted.
                    long keyId = InventoryDatabase.getInstance(this).getKeyForContainer(container.getContainerName()).getId();
                    if (keyId > -1 && caseId > -1) {
                        opening_layout.setVisibility(View.VISIBLE);
                        start_layout.setVisibility(View.INVISIBLE);
                        // Starting the scroll leads to onScrollingFinished, which is where the won
                        // item is actually added to the inventory.
                        wheel.scroll(CaseSimulatorAdapter.ITEMS_TO_SCROLL, CaseSimulatorAdapter.SCROLL_TIME);
                        isRunning = true;
                        // Both the case and one matching key are consumed by a single opening.
                        InventoryDatabase.getInstance(this).deleteInventoryItem(caseId);
                        InventoryDatabase.getInstance(this).deleteInventoryItem(keyId);
                        StatisticsManager.getInstance().onCaseOpened();
                    }
                } else {
                    // Any other container type opens without a key, so only the container itself
                    // is deleted.
                    if (caseId > -1) {
                        InventoryDatabase.getInstance(this).deleteInventoryItem(caseId);
                        opening_layout.setVisibility(View.VISIBLE);
                        start_layout.setVisibility(View.INVISIBLE);
                        wheel.scroll(CaseSimulatorAdapter.ITEMS_TO_SCROLL, CaseSimulatorAdapter.SCROLL_TIME);
                        isRunning = true;
                        StatisticsManager.getInstance().onCaseOpened();
                    }
                }
            } else {
                CaseSimulator.getInstance().showToast(getString(R.string.case_simulator_container_error));
                finish();
            }
        } else if (v == buyKeyButton) {
            playSound(R.raw.button_click);
            InventoryItem container = InventoryDatabase.getInstance(this).getInventoryItemById(caseId);
            // The key comes from the items catalogue rather than the inventory, so a purchase adds
            // a new copy of it to the inventory.
            InventoryItem key = ItemsDatabase.getInstance(this).getKeyForContainer(container.getContainerName());

            float myMoney = CaseSimulator.getInstance().getPreferences().getFloat("profile_money", 0.0f);
            float itemPrice = ItemsDatabase.getInstance(this).getItemPrice(key);

            // Buys only when the balance covers the price; for example a balance of 2.50 and a
            // price of 2.49 stores 0.01 as the new "profile_money".
            if (myMoney >= itemPrice) {
                CaseSimulator.getInstance().getPreferences().setFloat("profile_money", myMoney - itemPrice);
                InventoryDatabase.getInstance(this).addInventoryItem(key);
                BroadcastHelper.getInstance().onMoneyChanged();
                // Undoes the disabled, greyed state that initStartLayout gives the open button
                // when no key is owned.
                openCaseButton.setEnabled(true);
                openCaseButton.setTextColor(getResources().getColor(R.color.text_white));
                ImagesManager.getInstance().setBackground(openCaseButton, getResources().getDrawable(R.drawable.green_button));
                buyKeyButton.setVisibility(View.GONE);
                StatisticsManager.getInstance().onMoneySpend(itemPrice);
            } else {
                showNoMoneyDialog(null);
            }
        }
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        playSound(R.raw.case_display);

        // The wheel's current index is mapped back to the item shown in that slot by the same
        // adapter that fills the wheel.
        InventoryItem currentItem = caseSimulatorAdapter.getCurrentItem(wheel.getCurrentItem());
        // Placeholder slots are swapped for real items: a "rare_item" skin gives a random knife of
        // any kind (null argument), and a "Default" skin on one of the five named knives gives a
        // random knife of that kind; each swapped item gets random stats, while any other slot
        // item is stored as it is.
        if (currentItem.getSkinName().equals("rare_item")) {
            currentItem = ItemsDatabase.getInstance(this).generateRandomKnife(null);
            currentItem.generateRandomStats();
        } else if (currentItem.getSkinName().equals("Default") && currentItem.getName().equals("Huntsman Knife")) {
            currentItem = ItemsDatabase.getInstance(this).generateRandomKnife("Huntsman_Knife");
            currentItem.generateRandomStats();
        } else if (currentItem.getSkinName().equals("Default") && currentItem.getName().equals("Falchion Knife")) {
            currentItem = ItemsDatabase.getInstance(this).generateRandomKnife("Falchion_Knife");
            currentItem.generateRandomStats();
        } else if (currentItem.getSkinName().equals("Default") && currentItem.getName().equals("Butterfly Knife")) {
            currentItem = ItemsDatabase.getInstance(this).generateRandomKnife("Butterfly_Knife");
            currentItem.generateRandomStats();
        } else if (currentItem.getSkinName().equals("Default") && currentItem.getName().equals("Shadow Daggers")) {
            currentItem = ItemsDatabase.getInstance(this).generateRandomKnife("Shadow_Daggers");
            currentItem.generateRandomStats();
        } else if (currentItem.getSkinName().equals("Default") && currentItem.getName().equals("Bowie Knife")) {
            currentItem = ItemsDatabase.getInstance(this).generateRandomKnife("Bowie_Knife");
            currentItem.generateRandomStats();
        }

        // The item is stored before the dialog check, so it is kept even when the screen is not
        // visible.
        InventoryDatabase.getInstance(this).addInventoryItem(currentItem);
        StatisticsManager.getInstance().onNewItemAdd(currentItem.getRarity());
        // The details dialog opens only while the inherited isActivityVisible flag is set.
        if (isActivityVisible) {
            showItemDetailsDialog(currentItem, true);
        }
        // Clearing the flag lets the back button work again.
        isRunning = false;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Plays a tick for each slot the wheel passes.
        playSound(R.raw.case_tick);
    }

    @Override
    public void onMoneyChanged() {
        super.onMoneyChanged();
        // Posts the label update to the UI thread, whichever thread delivers the money callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                balance.setText(getString(R.string.shop_activity_balance_title) + " " + getProfileMoney() + " $");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the wheel spins, back presses are swallowed, so the screen can't close before the
        // drop is stored.
        if (!isRunning) {
            super.onBackPressed();
        }
    }

    private void initStartLayout() {
        try {
            // A launch without extras throws here and the screen finishes; when extras exist but
            // lack the key, Bundle.getLong returns 0.
            caseId = getIntent().getExtras().getLong(CASE_ID_EXTRA);
        } catch (Exception e) {
            // error on getting case id
            finish();
        }

        InventoryItem container = InventoryDatabase.getInstance(this).getInventoryItemById(caseId);
        if (container != null) {
            InventoryItem key = ItemsDatabase.getInstance(this).getKeyForContainer(container.getContainerName());
            // Number of keys for this container that the inventory already holds.
            int keysCount = InventoryDatabase.getInstance(this).countKeysForContainer(container.getContainerName());

            if (container.getType() == InventoryItem.TYPE.TYPE_CASE) {
                // With no key owned, the open button is disabled and greyed out, and the buy
                // button shows the catalogue price, for example the buy-key text followed by
                // "2.49$".
                if (keysCount < 1) {
                    openCaseButton.setEnabled(false);
                    openCaseButton.setTextColor(getResources().getColor(R.color.text_blue_light));
                    ImagesManager.getInstance().setBackground(openCaseButton, getResources().getDrawable(R.drawable.unlocking_container_gradient));
                    buyKeyButton.setVisibility(View.VISIBLE);
                    float itemPrice = ItemsDatabase.getInstance(this).getItemPrice(key);
                    buyKeyButton.setText(getString(R.string.case_simulator_buy_key) + " " + itemPrice + "$");
                }
                keyName.setText(key.getName());
                ImagesManager.getInstance().attachImage(this, key.getTexturePath(), keyImage);
            } else {
                // Non-case containers hide the key panel, resize the container panel to a square
                // item size with no margins and relabel the open button.
                findViewById(R.id.keyLayout).setVisibility(View.GONE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.case_simulator_item_size),
                        getResources().getDimensionPixelSize(R.dimen.case_simulator_item_size));
                params.setMargins(0, 0, 0, 0);
                findViewById(R.id.caseLayout).setLayoutParams(params);
                openCaseButton.setText(getString(R.string.case_simulator_start_souvenir_button));
            }

            // The wheel holds the catalogue of possible drops for this container name; cyclic lets
            // it wrap while scrolling, and disabled leaves the scroll started in onClick as the
            // only way to move it.
            caseSimulatorAdapter = new CaseSimulatorAdapter(this, ItemsDatabase.getInstance(this).getCaseSimulatorAdapterData(container.getContainerName()));
            wheel.setViewAdapter(caseSimulatorAdapter);
            wheel.addChangingListener(this);
            wheel.addScrollingListener(this);
            wheel.setCyclic(true);
            wheel.setEnabled(false);

            caseName.setText(container.getName());
            ImagesManager.getInstance().attachImage(this, container.getTexturePath(), caseImage);
        } else {
            CaseSimulator.getInstance().showToast(getString(R.string.case_simulator_container_error));
            finish();
        }
    }

    private float  getProfileMoney() {
        float newPrice = CaseSimulator.getInstance().getPreferences().getFloat("profile_money", 0.0f);
        // Rounds to two decimals: 12.3456 becomes round(1234.56) = 1235, then 12.35.
        return Math.round(newPrice * 100) / 100F;
    }

    private void showSmartAd(final RelativeLayout adsLayout) {
        // The banner is built only while the "enable_this_feature" preference is false, which is
        // also its value when unset.
        if (!CaseSimulator.getInstance().getPreferences().getBoolean("enable_this_feature", false)) {
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

            adsLayout.addView(mAdView);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The ad area becomes visible only after an ad has actually loaded.
                    adsLayout.setVisibility(View.VISIBLE);
                }
            });
            mAdView.loadAd(adRequestBuilder.build());
        }
    }
}

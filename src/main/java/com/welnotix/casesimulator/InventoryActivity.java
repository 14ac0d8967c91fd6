/*
 * Shows the user's inventory in a grid. The adapter is loaded with every item once in onCreate and
 * then kept in step by the inherited onItemAdded and onItemRemoved callbacks. Four tab buttons
 * filter the adapter by type and highlight themselves through setActiveButton. Other buttons open
 * the profile dialog, open the shop after an interstitial ad, or toggle the "sound_on_off"
 * preference. onResume redraws the grid, refreshes the sound icon and sends a bonus broadcast.
 */
package com.welnotix.casesimulator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.casesimulator.adapter.InventoryAdapter;
import com.welnotix.casesimulator.db.InventoryDatabase;
import com.welnotix.casesimulator.model.BicepsActivity;
import com.welnotix.casesimulator.model.InventoryItem;
import com.welnotix.casesimulator.util.Callback;
import com.welnotix.casesimulator.util.ImagesManager;
import com.welnotix.casesimulator.util.InterstitialAdProvider;

public class InventoryActivity extends BicepsActivity implements View.OnClickListener {

    private InventoryAdapter inventoryAdapter;

    private TextView buttonAll;
    private TextView buttonWeapons;
    private TextView buttonCases;
    private TextView buttonKeys;
    private ImageView buttonSound;

    private ImageView profileButton;
    private ImageView shopButton;

    /**
     * Created once in onCreate and reused; the shop screen is started only from the callback
     * passed to it.
     */
    private InterstitialAdProvider interstitialAdProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds this screen's action to the inherited filter before the inherited close receiver is
        // registered with it.
        closeIntentFilter.addAction("inventory_screen");
        this.registerReceiver(closeReceiver, closeIntentFilter);
        setContentView(R.layout.activity_inventory);

        buttonAll = (TextView) findViewById(R.id.buttonAll);
        buttonWeapons = (TextView) findViewById(R.id.buttonWeapons);
        buttonCases = (TextView) findViewById(R.id.buttonCases);
        buttonKeys = (TextView) findViewById(R.id.buttonKeys);

        buttonAll.setOnClickListener(this);
        buttonWeapons.setOnClickListener(this);
        buttonCases.setOnClickListener(this);
        buttonKeys.setOnClickListener(this);

        profileButton = (ImageView) findViewById(R.id.inventoryProfile);
        shopButton = (ImageView) findViewById(R.id.inventoryShop);
        buttonSound = (ImageView) findViewById(R.id.inventorySound);

        profileButton.setOnClickListener(this);
        shopButton.setOnClickListener(this);
        buttonSound.setOnClickListener(this);

        GridView inventoryGrid = (GridView) findViewById(R.id.inventory);
        // The full inventory is read from the database only here; later changes reach the adapter
        // item by item through the callbacks below.
        inventoryAdapter = new InventoryAdapter(this, InventoryDatabase.getInstance(this).getInventoryItemsByType(InventoryItem.TYPE.TYPE_ALL));
        inventoryGrid.setAdapter(inventoryAdapter);

        interstitialAdProvider = new InterstitialAdProvider(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the grid on each return to this screen.
        inventoryAdapter.notifyDataSetChanged();
        // The icon follows the stored preference, which counts as off when unset.
        if (CaseSimulator.getInstance().getPreferences().getBoolean("sound_on_off", false)) {
            buttonSound.setImageDrawable(getResources().getDrawable(R.drawable.sound_on));
        } else {
            buttonSound.setImageDrawable(getResources().getDrawable(R.drawable.sound_off));
        }
        // A bonus broadcast is sent on every resume, not only the first.
        sendBroadcast(new Intent("pl.remi.casesimulator.bonus"));
    }

    @Override
    public void onItemAdded(InventoryItem inventoryItem) {
        super.onItemAdded(inventoryItem);
        // After an addition the filter is reset to All, so the new item is visible whichever tab
        // was active.
        inventoryAdapter.addItem(inventoryItem);
        setActiveButton(InventoryItem.TYPE.TYPE_ALL);
        inventoryAdapter.onFilterData(InventoryItem.TYPE.TYPE_ALL);
    }

    @Override
    public void onItemRemoved(long id) {
        super.onItemRemoved(id);
        // A removal keeps the current filter and only redraws the grid.
        inventoryAdapter.removeItemById(id);
        inventoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        playSound(R.raw.button_click);
        if (v == buttonAll) {
            setActiveButton(InventoryItem.TYPE.TYPE_ALL);
            inventoryAdapter.onFilterData(InventoryItem.TYPE.TYPE_ALL);
        } else if (v == buttonWeapons) {
            setActiveButton(InventoryItem.TYPE.TYPE_WEAPON);
            inventoryAdapter.onFilterData(InventoryItem.TYPE.TYPE_WEAPON);
        } else if (v == buttonCases) {
            setActiveButton(InventoryItem.TYPE.TYPE_CASE);
            inventoryAdapter.onFilterData(InventoryItem.TYPE.TYPE_CASE);
        } else if (v == buttonKeys) {
            setActiveButton(InventoryItem.TYPE.TYPE_KEY);
            inventoryAdapter.onFilterData(InventoryItem.TYPE.TYPE_KEY);
        } else if (v == profileButton) {
            showProfileDialog();
        } else if (v == shopButton) {
            // The shop starts only once the ad provider runs the callback;
            // FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps it out of the recent-apps list.
            interstitialAdProvider.showAd(new Callback() {
                @Override
                public void execute() {
                    Intent shopIntent = new Intent(InventoryActivity.this, ShopActivity.class);
                    shopIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivity(shopIntent);
                }
            });
        } else if (v == buttonSound) {
            // Flips the stored flag, then reads it back so the icon always matches what was saved.
            CaseSimulator.getInstance().getPreferences().setBoolean("sound_on_off", !CaseSimulator.getInstance().getPreferences().getBoolean("sound_on_off", false));
            if (CaseSimulator.getInstance().getPreferences().getBoolean("sound_on_off", false)) {
                buttonSound.setImageDrawable(getResources().getDrawable(R.drawable.sound_on));
            } else {
                buttonSound.setImageDrawable(getResources().getDrawable(R.drawable.sound_off));
            }
        }
    }

    public void setActiveButton(InventoryItem.TYPE type) {
        // All four backgrounds are cleared first so that at most one tab is highlighted; a type
        // not handled by the switch leaves none highlighted.
        ImagesManager.getInstance().setBackground(buttonAll, null);
        ImagesManager.getInstance().setBackground(buttonWeapons, null);
        ImagesManager.getInstance().setBackground(buttonCases, null);
        ImagesManager.getInstance().setBackground(buttonKeys, null);

        switch (type) {
            case TYPE_ALL:
                ImagesManager.getInstance().setBackground(buttonAll, getResources().getDrawable(R.drawable.blue_button));
                break;
            case TYPE_WEAPON:
                ImagesManager.getInstance().setBackground(buttonWeapons, getResources().getDrawable(R.drawable.blue_button));
                break;
            case TYPE_CASE:
                ImagesManager.getInstance().setBackground(buttonCases, getResources().getDrawable(R.drawable.blue_button));
                break;
            case TYPE_KEY:
                ImagesManager.getInstance().setBackground(buttonKeys, getResources().getDrawable(R.drawable.blue_button));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}

/*
 * Builds a ten-item trade contract from inventory items: the upper grid lists eligible items and
 * the lower grid the chosen ones. An optional weapon id in the intent preselects that item and
 * narrows the eligible list to what InventoryDatabase returns for it. Without an id the contract
 * starts empty, and the list is narrowed after the first pick. Items move between the two adapters
 * through onContractItemAdded and onContractItemRemoved, which keep the "n/10" label and the send
 * button in step; the button appears only at ten items.
 */
package com.welnotix.casesimulator;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnotix.casesimulator.adapter.TradeContractAdapter;
import com.welnotix.casesimulator.adapter.TradeContractAdapterSend;
import com.welnotix.casesimulator.db.InventoryDatabase;
import com.welnotix.casesimulator.model.BicepsActivity;
import com.welnotix.casesimulator.model.InventoryItem;

import java.util.ArrayList;

public class TradeContractActivity extends BicepsActivity implements View.OnClickListener {

    private TradeContractAdapter baseItemsAdapter;
    private TradeContractAdapterSend tradeItemsAdapter;
    private GridView contractItemsGrid;
    private TextView buttonViewContract;
    private LinearLayout buttonSendContract;
    /**
     * Intent extra key holding the inventory id of the weapon to preselect.
     */
    public static final String WEAPON_ID_EXTRA = "weapon_id_extra";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        closeIntentFilter.addAction("trade_contract_screen");
        registerReceiver(closeReceiver, closeIntentFilter);
        setContentView(R.layout.activity_trade_contract);
        buttonViewContract = (TextView) findViewById(R.id.buttonViewContract);
        buttonSendContract = (LinearLayout) findViewById(R.id.buttonSendContract);
        buttonSendContract.setOnClickListener(this);

        long weaponId = -1;
        boolean isEmptyContract;
        InventoryItem item = null;
        ArrayList<InventoryItem> adapterData;

        // getExtras() is null when the intent has no extras; the catch leaves weaponId at -1, so
        // the contract starts empty. If extras exist without this key, getLong returns 0, which
        // passes the check below.
        try {
            weaponId = getIntent().getExtras().getLong(WEAPON_ID_EXTRA);
        } catch (NullPointerException e) {
        }

        if (weaponId > -1) {
            isEmptyContract = false;
            // The preselected item decides which items are eligible, and is moved into the
            // contract grid further down.
            item = InventoryDatabase.getInstance(this).getInventoryItemById(weaponId);
            adapterData = InventoryDatabase.getInstance(this).getInventoryItemsForContract(item);
        } else {
            isEmptyContract = true;
            adapterData = InventoryDatabase.getInstance(this).getInventoryItemsForContract(null);
        }

        GridView baseItemsGrid = (GridView) findViewById(R.id.baseItemsGrid);
        baseItemsAdapter = new TradeContractAdapter(this, adapterData, isEmptyContract);
        baseItemsGrid.setAdapter(baseItemsAdapter);

        contractItemsGrid = (GridView) findViewById(R.id.contractItemsGrid);
        tradeItemsAdapter = new TradeContractAdapterSend(this, new ArrayList<InventoryItem>());
        contractItemsGrid.setAdapter(tradeItemsAdapter);

        // Runs only after both adapters exist, because onContractItemAdded uses both. Passing
        // false skips the reload, and the item is then dropped from the eligible list by id.
        if (weaponId > -1) {
            onContractItemAdded(item, false);
            baseItemsAdapter.removeItemById(weaponId);
        }

        setContractCountText();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the eligible grid when the screen returns.
        baseItemsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemAdded(InventoryItem inventoryItem) {
        super.onItemAdded(inventoryItem);
        // Keeps the eligible grid in step with inventory items added while this screen is alive.
        baseItemsAdapter.addItem(inventoryItem);
    }

    @Override
    public void onItemRemoved(long weaponId) {
        super.onItemRemoved(weaponId);
        // Removes the item from the eligible grid when it leaves the inventory.
        baseItemsAdapter.removeItemById(weaponId);
        baseItemsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        playSound(R.raw.button_click);
        if (v == buttonSendContract) {
            // Only a full contract of ten opens the submit dialog; otherwise the click just plays
            // the sound.
            if (tradeItemsAdapter.getCount() == 10) {
                showSubmitContractDialog(tradeItemsAdapter);
            }
        }
    }

    /**
     * Accepts items only while the contract holds fewer than ten. With isEmptyContract true, the
     * pick reloads the eligible list for that item and removes the item itself by id; otherwise
     * the item is moved from one adapter to the other.
     */
    public void onContractItemAdded(InventoryItem item, boolean isEmptyContract) {
        if (tradeItemsAdapter.getDataCount() < 10) {
            if (isEmptyContract) {
                long weaponId = item.getId();
                baseItemsAdapter.clear();
                baseItemsAdapter.addAll(InventoryDatabase.getInstance(this).getInventoryItemsForContract(item));
                baseItemsAdapter.removeItemById(weaponId);

                tradeItemsAdapter.addItem(item);
                tradeItemsAdapter.notifyDataSetChanged();
            } else {
                baseItemsAdapter.remove(item);
                baseItemsAdapter.notifyDataSetChanged();

                tradeItemsAdapter.addItem(item);
                tradeItemsAdapter.notifyDataSetChanged();
            }
            setContractCountText();
            contractItemsGrid.smoothScrollToPosition(0);
        }
        // Checked outside the cap, so a call made at ten still leaves the send button shown.
        if (tradeItemsAdapter.getDataCount() == 10) {
            buttonSendContract.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reverse of onContractItemAdded: the item returns to the eligible grid, and the send button
     * hides once the count drops below ten.
     */
    public void onContractItemRemoved(InventoryItem item) {
        baseItemsAdapter.addItem(item);
        baseItemsAdapter.notifyDataSetChanged();

        tradeItemsAdapter.remove(item);
        tradeItemsAdapter.notifyDataSetChanged();
        setContractCountText();

        if (tradeItemsAdapter.getDataCount() < 10) {
            buttonSendContract.setVisibility(View.GONE);
        }
    }

    private void setContractCountText() {
        // For example, three chosen items give "3/10 " followed by the localized label.
        buttonViewContract.setText(tradeItemsAdapter.getDataCount() + "/10 " + getString(R.string.trade_contract_activity_button_view_contract));
    }
}

/*
 * Shows the player's inventory as list rows, each with a popup menu whose actions act on that
 * row's item. getView reuses rows through ContainerHolder, sets the layout by item type, and
 * rebinds a click listener that captures the row's current item. Menu actions play a sound and
 * then do one of several things. They show details, delete the item and credit its sell price to
 * the stored "profile_money", open the case simulator or a trade screen, or refilter the list by
 * key. onFilterData and onFilterContainersByKey replace the list with a fresh database query and
 * notify the view.
 */
package com.welnotix.casesimulator.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.welnotix.casesimulator.BluetoothTradeActivity;
import com.welnotix.casesimulator.CaseSimulator;
import com.welnotix.casesimulator.CaseSimulatorActivity;
import com.welnotix.casesimulator.InventoryActivity;
import com.welnotix.casesimulator.R;
import com.welnotix.casesimulator.data.Rarity;
import com.welnotix.casesimulator.TradeContractActivity;
import com.welnotix.casesimulator.db.InventoryDatabase;
import com.welnotix.casesimulator.db.ItemsDatabase;
import com.welnotix.casesimulator.model.BicepsActivity;
import com.welnotix.casesimulator.model.InventoryItem;
import com.welnotix.casesimulator.util.BroadcastHelper;
import com.welnotix.casesimulator.util.ImagesManager;

import java.util.ArrayList;

public class InventoryAdapter extends BaseCsAdapter {

    /**
     * Host used for inflating rows, sounds, strings, dialogs and starting activities; key
     * filtering also casts it to InventoryActivity.
     */
    private BicepsActivity activity;

    private static class ContainerHolder {
        LinearLayout MAIN_LAYOUT;
        ImageView IMAGE;
        TextView NAME;
        TextView NAME_2;
        LinearLayout DESC_LAYOUT;
        ImageView POPUP;
    }

    public InventoryAdapter(BicepsActivity activity, ArrayList<InventoryItem> data) {
        super(activity, data);
        // Points the data field that getView reads at the given list.
        this.data = data;
        this.activity = activity;
    }

    @Override
    public View getView(int pos, View row, ViewGroup parent) {
        final InventoryItem inventoryItem = data.get(pos);
        ContainerHolder holder;
        final ContainerHolder finalHolder;

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing the parent with attachToRoot false gives the row layout params from the
            // parent without adding it yet; the adapter view adds it.
            row = inflater.inflate(R.layout.item_inventory, parent, false);

            holder = new ContainerHolder();
            holder.MAIN_LAYOUT = (LinearLayout) row.findViewById(R.id.mainLayout);
            holder.IMAGE = (ImageView) row.findViewById(R.id.case_image);
            holder.NAME = (TextView) row.findViewById(R.id.case_name);
            holder.NAME_2 = (TextView) row.findViewById(R.id.case_name_2);
            holder.DESC_LAYOUT = (LinearLayout) row.findViewById(R.id.case_desc);
            holder.POPUP = (ImageView) row.findViewById(R.id.case_popup_button);
            row.setTag(holder);
        } else
            holder = (ContainerHolder) row.getTag();

        finalHolder = holder;
        // A new listener is set on every bind because it closes over inventoryItem for this
        // position; keeping the old one on a recycled row would act on the item the row showed
        // before.
        holder.DESC_LAYOUT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the row's popup button even though the click lands on
                // the description area.
                PopupMenu popup = new PopupMenu(activity, finalHolder.POPUP);

                // The menu resource depends on type: weapons, cases and souvenir cases share one,
                // and keys and contracts each have their own.
                if(inventoryItem.getType() == InventoryItem.TYPE.TYPE_WEAPON) {
                    popup.getMenuInflater().inflate(R.menu.inventory_popup_weapon, popup.getMenu());
                } else
                if(inventoryItem.getType() == InventoryItem.TYPE.TYPE_CASE || inventoryItem.getType() == InventoryItem.TYPE.TYPE_SOUVENIR_CASE) {
                    popup.getMenuInflater().inflate(R.menu.inventory_popup_case, popup.getMenu());
                } else
                if(inventoryItem.getType() == InventoryItem.TYPE.TYPE_KEY) {
                    popup.getMenuInflater().inflate(R.menu.inventory_popup_key, popup.getMenu());
                } else
                if(inventoryItem.getType() == InventoryItem.TYPE.TYPE_CONTRACT) {
                    popup.getMenuInflater().inflate(R.menu.inventory_popup_contract, popup.getMenu());
                }

                if(inventoryItem.getType() != InventoryItem.TYPE.TYPE_CONTRACT) {
                    // For every type except contracts, the remove title gets the sell price
                    // appended, for example a price of 1.5 turns it into the remove string
                    // followed by " 1.5 $".
                    popup.getMenu().findItem(R.id.inventory_popup_remove).setTitle(activity.getString(R.string.inventory_popup_remove) + " " + sellPriceInvalidate(inventoryItem) + " $");
                }

                if(inventoryItem.getType() == InventoryItem.TYPE.TYPE_WEAPON) {
                    // The contract entry stays only for non-souvenir weapons that ItemsDatabase
                    // accepts for contracts and whose rarity value is above COVERT.
                    if(inventoryItem.haveSouvenir() || !ItemsDatabase.getInstance(activity).isReadyForContract(inventoryItem) || inventoryItem.getRarity() <= Rarity.COVERT) {
                        popup.getMenu().findItem(R.id.inventory_popup_trade_contract).setVisible(false);
                    }
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        boolean value = true;
                        // Returns true for the ids handled below and false otherwise, telling
                        // PopupMenu whether the click was consumed.
                        switch(item.getItemId()) {
                            case R.id.inventory_popup_details: {
                                activity.playSound(R.raw.case_open);
                                activity.showItemDetailsDialog(inventoryItem, false);
                                break;
                            }

                            case R.id.inventory_popup_remove: {
                                activity.playSound(R.raw.button_click);
                                // The item is deleted from InventoryDatabase by id. The sell price
                                // is computed again and added to "profile_money", which defaults
                                // to 0 when unset, and BroadcastHelper then announces the new
                                // balance.
                                InventoryDatabase.getInstance(activity).deleteInventoryItem(inventoryItem.getId());
                                float myMoney = CaseSimulator.getInstance().getPreferences().getFloat("profile_money", 0.f);
                                CaseSimulator.getInstance().getPreferences().setFloat("profile_money", myMoney + sellPriceInvalidate(inventoryItem));
                                BroadcastHelper.getInstance().onMoneyChanged();
                                break;
                            }

                            case R.id.inventory_popup_open_by_container: {
                                activity.playSound(R.raw.button_click);
                                Intent simulator = new Intent(activity, CaseSimulatorActivity.class);
                                // The inventory item's id is passed as "case_id_extra" for
                                // CaseSimulatorActivity to open.
                                simulator.putExtra("case_id_extra", inventoryItem.getId());
                                activity.startActivity(simulator);
                                break;
                            }

                            case R.id.inventory_popup_open_by_key: {
                                activity.playSound(R.raw.button_click);
                                // Uses the key's container name to show only the containers that
                                // key can open.
                                onFilterContainersByKey(inventoryItem.getContainerName());
                                break;
                            }

                            case R.id.inventory_popup_trade_contract: {
                                activity.playSound(R.raw.button_click);
                                Intent tradeContractActivity = new Intent(activity, TradeContractActivity.class);
                                // Only weapons pass their id as "weapon_id_extra"; any other type
                                // opens the screen with no extra.
                                if(inventoryItem.getType() == InventoryItem.TYPE.TYPE_WEAPON)
                                    tradeContractActivity.putExtra("weapon_id_extra", inventoryItem.getId());
                                activity.startActivity(tradeContractActivity);
                                break;
                            }

                            case R.id.inventory_popup_bluetooth_trade: {
                                activity.playSound(R.raw.button_click);
                                Intent bluetoothTrade = new Intent(activity, BluetoothTradeActivity.class);
                                if(inventoryItem.getType() == InventoryItem.TYPE.TYPE_WEAPON)
                                    bluetoothTrade.putExtra("weapon_id_extra", inventoryItem.getId());
                                activity.startActivity(bluetoothTrade);
                                break;
                            }

                            default: {
                                value = false;
                                break;
                            }
                        }
                        return value;
                    }
                });
                popup.show();
            }
        });

        // Each type branch sets line count, single-line mode and skin-line visibility explicitly,
        // because a recycled row may last have shown a different type.
        if(inventoryItem.getType() == InventoryItem.TYPE.TYPE_WEAPON) {
            prepareLayout(holder.DESC_LAYOUT, inventoryItem);
            holder.NAME_2.setText(inventoryItem.getSkinName());
            holder.NAME_2.setVisibility(View.VISIBLE);
            holder.NAME.setLines(1);
            holder.NAME.setSingleLine(true);
            holder.NAME_2.setSingleLine(true);
        } else
        if(inventoryItem.getType() == InventoryItem.TYPE.TYPE_CASE || inventoryItem.getType() == InventoryItem.TYPE.TYPE_KEY || inventoryItem.getType() == InventoryItem.TYPE.TYPE_SOUVENIR_CASE) {
            // Cases, keys and souvenir cases hide the skin line and let the name wrap over two
            // top-aligned lines.
            ImagesManager.getInstance().setBackground(holder.DESC_LAYOUT, activity.getResources().getDrawable(R.drawable.case_key_gradient));
            holder.NAME.setSingleLine(false);
            holder.NAME_2.setSingleLine(false);
            holder.NAME_2.setVisibility(View.GONE);
            holder.NAME.setLines(2);
            holder.NAME.setGravity(Gravity.TOP  | Gravity.LEFT);
        } else
        if(inventoryItem.getType() == InventoryItem.TYPE.TYPE_CONTRACT) {
            ImagesManager.getInstance().setBackground(holder.DESC_LAYOUT, activity.getResources().getDrawable(R.drawable.normal_gradient));
            holder.NAME.setSingleLine(false);
            holder.NAME_2.setSingleLine(false);
            holder.NAME_2.setVisibility(View.GONE);
            holder.NAME.setLines(2);
            holder.NAME.setGravity(Gravity.TOP | Gravity.LEFT);
        }

        // StatTrak is checked before souvenir, so an item with both flags shows only the StatTrak
        // suffix.
        if(inventoryItem.haveStatTrack())
            holder.NAME.setText(inventoryItem.getName() + " " + activity.getString(R.string.stattrak));
        else if(inventoryItem.haveSouvenir())
            holder.NAME.setText(activity.getString(R.string.souvenir) + " " + inventoryItem.getName());
        else
            holder.NAME.setText(inventoryItem.getName());

        ImagesManager.getInstance().attachImage(activity, inventoryItem.getTexturePath(), holder.IMAGE);

        return row;
    }

    /**
     * The current list is emptied before the field is pointed at the query result for filterType,
     * so any other holder of the old list sees it empty.
     */
    public void onFilterData(InventoryItem.TYPE filterType) {
        data.clear();
        data = InventoryDatabase.getInstance(activity).getInventoryItemsByType(filterType);
        notifyDataSetChanged();
    }

    /**
     * Requires the host to be an InventoryActivity, or the cast below throws ClassCastException;
     * the case filter button is marked active because the results are containers.
     */
    private void onFilterContainersByKey(String containerName) {
        data.clear();
        data = InventoryDatabase.getInstance(activity).getAvailableContainers(containerName);
        notifyDataSetChanged();
        ((InventoryActivity) activity).setActiveButton(InventoryItem.TYPE.TYPE_CASE);
    }
}

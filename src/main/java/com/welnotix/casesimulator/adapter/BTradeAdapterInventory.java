/*
 * Lists the player's own inventory for a Bluetooth trade, one row per item in the given list, and
 * lets each item be offered into the contract. getView recycles rows through a tag holder and
 * binds the name, skin line, rarity or case gradient and image. Tapping the description area opens
 * a popup with add and details actions. Add hands the item to the hosting activity, which must be
 * a BluetoothTradeActivity, and only while a connection is up.
 */
package com.welnotix.casesimulator.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.welnotix.casesimulator.BluetoothTradeActivity;
import com.welnotix.casesimulator.R;
import com.welnotix.casesimulator.model.BicepsActivity;
import com.welnotix.casesimulator.model.InventoryItem;
import com.welnotix.casesimulator.util.ImagesManager;

import java.util.ArrayList;

public class BTradeAdapterInventory extends BaseCsAdapter {
    private ArrayList<InventoryItem> data;
    private BicepsActivity activity;

    public BTradeAdapterInventory(BicepsActivity activity, ArrayList<InventoryItem> data) {
        super(activity, data);
        this.data = data;
        this.activity = activity;
    }

    private static class ContainerHolder {
        TextView NAME;
        TextView NAME_2;
        ImageView IMAGE;
        ImageView POPUP;
        LinearLayout DESC_LAYOUT;
    }

    public View getView(final int pos, View row, ViewGroup parent) {
        // No guard is needed here because getCount comes from the base adapter and equals the list
        // size, so every requested position exists. The item is captured now, so later menu
        // actions use the item bound to this row.
        final InventoryItem inventoryItem = data.get(pos);
        ContainerHolder holder;

        if(row == null) {
            LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = vi.inflate(R.layout.item_inventory_trade_contract, parent, false);
            holder = new ContainerHolder();
            holder.IMAGE = (ImageView) row.findViewById(R.id.case_image);
            holder.NAME = (TextView) row.findViewById(R.id.case_name);
            holder.NAME_2 = (TextView) row.findViewById(R.id.case_name_2);
            holder.DESC_LAYOUT = (LinearLayout) row.findViewById(R.id.case_desc);
            holder.POPUP = (ImageView) row.findViewById(R.id.case_popup_button);
            row.setTag(holder);
        } else {
            holder = (ContainerHolder) row.getTag();
        }

        final ContainerHolder clickHolder = holder;
        // A new listener is set on every bind, replacing the one a recycled row had from its
        // earlier item.
        holder.DESC_LAYOUT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final PopupMenu popup = new PopupMenu(activity, clickHolder.POPUP);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.trade_contract, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.trade_contract_add:
                                // The cast needs the hosting activity to be a
                                // BluetoothTradeActivity. While no connection is established, the
                                // tap is consumed and nothing is added or played.
                                if (((BluetoothTradeActivity) activity).isConnectionEstablished()) {
                                    activity.playSound(R.raw.contract_add);
                                    ((BluetoothTradeActivity) activity).onContractItemAdded(inventoryItem);
                                }
                                return true;
                            case R.id.trade_contract_details:
                                activity.playSound(R.raw.case_open);
                                activity.showItemDetailsDialog(inventoryItem, false);
                                return true;
                            default:
                                return false;
                        }
                    }
                });
                popup.show();
            }
        });

        // Clears single-line mode on both names so the line counts set below apply.
        holder.NAME.setSingleLine(false);
        holder.NAME_2.setSingleLine(false);

        // Weapons get the rarity gradient and a skin line. Cases, keys and souvenir cases get the
        // case gradient and a two-line, top-left name. Other types leave these views as they were.
        if (inventoryItem.getType() == InventoryItem.TYPE.TYPE_WEAPON) {
            prepareLayout(holder.DESC_LAYOUT, inventoryItem);
            holder.NAME_2.setText(inventoryItem.getSkinName());
            holder.NAME_2.setVisibility(View.VISIBLE);
            holder.NAME.setLines(1);

        } else if (inventoryItem.getType() == InventoryItem.TYPE.TYPE_CASE || inventoryItem.getType() == InventoryItem.TYPE.TYPE_KEY
                || inventoryItem.getType() == InventoryItem.TYPE.TYPE_SOUVENIR_CASE) {
            ImagesManager.getInstance().setBackground(holder.DESC_LAYOUT,
                    activity.getResources().getDrawable(R.drawable.case_key_gradient));
            holder.NAME_2.setVisibility(View.GONE);
            holder.NAME.setLines(2);
            holder.NAME.setGravity(Gravity.TOP | Gravity.LEFT);
        }

        // StatTrak wins over souvenir: an item with both flags gets only the StatTrak suffix after
        // its name, while souvenir items get the souvenir word before it.
        if (inventoryItem.haveStatTrack()) {
            holder.NAME.setText(inventoryItem.getName() + " " +
                    activity.getString(R.string.stattrak));

        } else if (inventoryItem.haveSouvenir()) {
            holder.NAME.setText(activity.getString(R.string.souvenir) + " " +
                    inventoryItem.getName());

        } else {
            holder.NAME.setText(inventoryItem.getName());
        }

        ImagesManager.getInstance().attachImage(activity, inventoryItem.getTexturePath(), holder.IMAGE);
        return row;
    }
}

/*
 * Shows the player's side of a trade contract as ten fixed slots, filled from the front of the
 * given list and blank past its end. getView recycles rows through a tag holder, binds the name,
 * skin line, gradient and image for filled slots, and hides the main layout of empty ones. Tapping
 * a filled slot opens a popup with details and remove. Both read the item from the list at tap
 * time, and remove goes to the hosting BluetoothTradeActivity only while connected.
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

public class BTradeAdapterToTrade extends BaseCsAdapter {
    /**
     * getCount returns this fixed count, so the view always has ten rows. With four items,
     * positions 4 to 9 render as empty slots, and anything past index 9 is not shown.
     */
    private final int MAX_ITEMS = 10;
    private ArrayList<InventoryItem> data;
    private BicepsActivity activity;

    public BTradeAdapterToTrade(BicepsActivity activity, ArrayList<InventoryItem> data) {
        super(activity, data);
        this.data = data;
        this.activity = activity;
    }

    private static class ContainerHolder {
        TextView NAME;
        TextView NAME_2;
        ImageView IMAGE;
        ImageView POPUP;
        LinearLayout MAIN;
        LinearLayout DESC_LAYOUT;
    }

    public int getCount() {
        return MAX_ITEMS;
    }

    /**
     * Real number of items in the contract, since getCount reports the slot count instead.
     */
    public int getDataCount() {
        return data.size();
    }

    public View getView(final int pos, View row, ViewGroup parent) {
        InventoryItem inventoryItem = null;

        try {
            // Out-of-range positions throw. The exception is swallowed and the resulting null
            // marks the slot empty.
            inventoryItem = data.get(pos);
        } catch (IndexOutOfBoundsException e) {
            // intentionally blank
        }

        ContainerHolder holder;
        if(row == null) {
            LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = vi.inflate(R.layout.item_inventory_trade_contract, parent, false);
            holder = new ContainerHolder();
            holder.MAIN = (LinearLayout) row.findViewById(R.id.mainLayout);
            holder.IMAGE = (ImageView) row.findViewById(R.id.case_image);
            holder.NAME = (TextView) row.findViewById(R.id.case_name);
            holder.NAME_2 = (TextView) row.findViewById(R.id.case_name_2);
            holder.DESC_LAYOUT = (LinearLayout) row.findViewById(R.id.case_desc);
            holder.POPUP = (ImageView) row.findViewById(R.id.case_popup_button);
            row.setTag(holder);
        } else {
            holder = (ContainerHolder) row.getTag();
        }

        if (inventoryItem != null) {
            // Final copy of holder so the anonymous listener can capture it.
            final ContainerHolder clickHolder = holder;
            holder.DESC_LAYOUT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu popup = new PopupMenu(activity, clickHolder.POPUP);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.trade_contract_send, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.trade_contract_details:
                                    activity.playSound(R.raw.case_open);
                                    // The item is looked up again by position when clicked, so it
                                    // is the one in that slot at click time, if any is left there.
                                    if (pos < data.size())
                                        activity.showItemDetailsDialog(data.get(pos), false);
                                    return true;
                                case R.id.trade_contract_remove:
                                    // The cast needs the hosting activity to be a
                                    // BluetoothTradeActivity. Without a connection, the tap is
                                    // consumed and nothing is removed.
                                    if (((BluetoothTradeActivity) activity).isConnectionEstablished()) {
                                        activity.playSound(R.raw.contract_add);
                                        InventoryItem inventoryItem = null;
                                        try {
                                            // Re-reads the slot at tap time. If the list has
                                            // shrunk so that pos is past its end, the catch leaves
                                            // null, and null is what onContractItemRemoved
                                            // receives.
                                            inventoryItem = data.get(pos);
                                        } catch (IndexOutOfBoundsException e) {
                                            // intentionally blank
                                        }
                                        ((BluetoothTradeActivity) activity).onContractItemRemoved(inventoryItem);
                                    }
                                    return true;
                                default:
                                    return false;
                            }
                        }
                    });
                    popup.show();
                }
            });

            // A recycled row may have been hidden as an empty slot, so a filled slot makes its
            // main layout visible again.
            holder.MAIN.setVisibility(View.VISIBLE);
            holder.NAME.setSingleLine(false);
            holder.NAME_2.setSingleLine(false);

            // Weapons get the rarity gradient and a skin line. Cases, keys and souvenir cases get
            // the case gradient and a two-line, top-left name. Other types leave these views as
            // they were.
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

            // StatTrak is checked before souvenir, so an item with both flags shows only the
            // StatTrak suffix.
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

        } else {
            // INVISIBLE keeps the slot's space so the ten slots keep one size, unlike GONE.
            holder.MAIN.setVisibility(View.INVISIBLE);
        }
        return row;
    }
}

/*
 * Shows a friend's trade offer as ten fixed slots, filled from the front of the given list and
 * blank past its end. getView recycles each row through a tag holder. For a filled slot it binds
 * the name, skin line, rarity or case gradient and image; for an empty slot it hides the row's
 * main layout. Tapping the description area opens a popup whose only visible action shows the
 * item's details, read from the list at tap time.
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

import com.welnotix.casesimulator.R;
import com.welnotix.casesimulator.model.BicepsActivity;
import com.welnotix.casesimulator.model.InventoryItem;
import com.welnotix.casesimulator.util.ImagesManager;

import java.util.ArrayList;

public class BTradeAdapterFriendTrade extends BaseCsAdapter {
    /**
     * getCount returns this instead of the list size, so exactly ten rows exist. With three items,
     * positions 3 to 9 are empty slots, and items past index 9 are never shown.
     */
    private final int MAX_ITEMS = 10;
    private ArrayList<InventoryItem> data;
    private BicepsActivity activity;

    public BTradeAdapterFriendTrade(BicepsActivity activity, ArrayList<InventoryItem> data) {
        super(activity, data);
        // Keeps the same list the base adapter holds, so items added or removed through the base
        // methods show up here on the next redraw.
        this.data = data;
        this.activity = activity;
    }

    /**
     * Caches the row's child views in the row tag so a recycled row skips the findViewById
     * lookups.
     */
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

    public View getView(final int pos, View row, ViewGroup parent) {
        InventoryItem inventoryItem = null;

        try {
            // Positions past the end of the list throw here. The exception is swallowed and the
            // null item marks an empty slot, e.g. pos 5 with a three-item list.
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
            // Final copy of holder, which is assigned in two branches, so the anonymous listener
            // can capture it.
            final ContainerHolder clickHolder = holder;
            holder.DESC_LAYOUT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup is anchored on the popup icon even though the tap lands on the
                    // description area.
                    PopupMenu popup = new PopupMenu(activity, clickHolder.POPUP);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.trade_contract_send, popup.getMenu());

                    //disable last "remove from sent" item
                    popup.getMenu().findItem(R.id.trade_contract_remove).setVisible(false);

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.trade_contract_details:
                                    activity.playSound(R.raw.case_open);
                                    // The item is looked up by position when the entry is clicked,
                                    // not when the row was bound, if any is left there.
                                    if (pos < data.size())
                                        activity.showItemDetailsDialog(data.get(pos), false);
                                    return true;
                                case R.id.trade_contract_remove:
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

            // Weapons get the rarity gradient from prepareLayout and a second line for the skin.
            // Cases, keys and souvenir cases get the case gradient, two top-aligned name lines and
            // no second line. Other types change none of these views.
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

            // StatTrak is checked first, so an item that also has the souvenir flag shows only the
            // StatTrak suffix. Souvenir items get the souvenir word in front instead.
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
            // INVISIBLE rather than GONE keeps the empty slot's space, so all ten slots stay the
            // same size.
            holder.MAIN.setVisibility(View.INVISIBLE);
        }
        return row;
    }
}

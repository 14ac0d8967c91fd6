/*
 * Shows shop items as list rows, each with a popup that offers a single buy action. getView reuses
 * rows via ContainerHolder, lays each one out by item type, and rebinds a listener that captures
 * the row's current item. The buy title shows the price from ItemsDatabase, except for extra-money
 * entries. Buying a regular item opens the host's buy dialog with this adapter, while an
 * extra-money entry's skin name picks which ShopActivity method to call. addItem and
 * addItemOnFirst append or prepend to the shown list and refresh it.
 */
package com.welnotix.casesimulator.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.welnotix.casesimulator.CaseSimulator;
import com.welnotix.casesimulator.R;
import com.welnotix.casesimulator.ShopActivity;
import com.welnotix.casesimulator.db.ItemsDatabase;
import com.welnotix.casesimulator.model.BicepsActivity;
import com.welnotix.casesimulator.model.InventoryItem;
import com.welnotix.casesimulator.util.ImagesManager;

import java.util.ArrayList;

public class ShopAdapter extends BaseCsAdapter {

    /**
     * Own reference to the constructor's list; getView reads it and both add methods change it.
     */
    private ArrayList<InventoryItem> data;
    private BicepsActivity activity;

    private static class ContainerHolder {
        ImageView IMAGE;
        TextView NAME;
        TextView NAME_2;
        LinearLayout DESC_LAYOUT;
        ImageView POPUP;
    }

    public ShopAdapter(BicepsActivity activity, ArrayList<InventoryItem> data) {
        super(activity, data);
        this.data = data;
        this.activity = activity;
    }

    @Override
    public View getView(int pos, View row, ViewGroup parent) {
        final InventoryItem inventoryItem = data.get(pos);
        final ContainerHolder holder;
        final ContainerHolder finalHolder;

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Shop rows reuse the inventory row layout and its view ids.
            row = inflater.inflate(R.layout.item_inventory, parent, false);

            holder = new ContainerHolder();
            holder.IMAGE = (ImageView) row.findViewById(R.id.case_image);
            holder.NAME = (TextView) row.findViewById(R.id.case_name);
            holder.NAME_2 = (TextView) row.findViewById(R.id.case_name_2);
            holder.DESC_LAYOUT = (LinearLayout) row.findViewById(R.id.case_desc);
            holder.POPUP = (ImageView) row.findViewById(R.id.case_popup_button);
            row.setTag(holder);
        } else
            holder = (ContainerHolder) row.getTag();

        finalHolder = holder;
        // Rebound on each bind because the listener closes over this position's item; a recycled
        // row would otherwise buy the item it showed before.
        holder.DESC_LAYOUT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The price is looked up again on every click rather than cached per row.
                float itemPrice = ItemsDatabase.getInstance(activity).getItemPrice(inventoryItem);
                PopupMenu popup = new PopupMenu(activity, finalHolder.POPUP);
                popup.getMenuInflater().inflate(R.menu.shop_popup, popup.getMenu());
                // Extra-money entries show the plain buy title; any other type gets ": <price> $"
                // appended, for example ": 2.5 $".
                if(inventoryItem.getType() == InventoryItem.TYPE.TYPE_EXTRA_MONEY) {
                    popup.getMenu().findItem(R.id.shop_popup_buy).setTitle(activity.getString(R.string.shop_popup_buy));
                } else
                    popup.getMenu().findItem(R.id.shop_popup_buy).setTitle(activity.getString(R.string.shop_popup_buy) + ": " + itemPrice + " $");

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        boolean value = true;
                        // The click sound plays for every menu click, including ids that end up
                        // unhandled.
                        activity.playSound(R.raw.button_click);

                        switch(item.getItemId()) {
                            case R.id.shop_popup_buy: {
                                // Regular items go through the host's buy dialog, which receives
                                // this adapter as well as the item.
                                if (inventoryItem.getType() != InventoryItem.TYPE.TYPE_EXTRA_MONEY)
                                    activity.showBuySystemItemDialog(activity, inventoryItem, ShopAdapter.this);
                                else {
                                    // The skin name acts as a key here. A value other than the
                                    // three listed does nothing, and each matched case needs the
                                    // host to be a ShopActivity, or the cast throws
                                    // ClassCastException.
                                    switch (inventoryItem.getSkinName()) {
                                        case "extra_icons_1000":
                                            ((ShopActivity) activity).onAdd_1000_dollars();
                                            break;

                                        case "extra_icons_5000":
                                            ((ShopActivity) activity).onAdd_5000_dollars();
                                            break;

                                        case "extra_icons_9999":
                                            ((ShopActivity) activity).onAdd_9999_dollars();
                                            break;

                                    }
                                }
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

        // A null entry shows the shop error toast and closes the host activity instead of filling
        // in the row.
        if(inventoryItem != null) {
            // Single-line mode is reset on every bind because rows are recycled across types.
            holder.NAME.setSingleLine(false);
            holder.NAME_2.setSingleLine(false);

            if(inventoryItem.getType() == InventoryItem.TYPE.TYPE_WEAPON) {
                prepareLayout(holder.DESC_LAYOUT, inventoryItem);
                holder.NAME_2.setText(inventoryItem.getSkinName());
                holder.NAME_2.setVisibility(View.VISIBLE);
                holder.NAME.setLines(1);
            } else
            if(inventoryItem.getType() == InventoryItem.TYPE.TYPE_CASE || inventoryItem.getType() == InventoryItem.TYPE.TYPE_KEY || inventoryItem.getType() == InventoryItem.TYPE.TYPE_SOUVENIR_CASE) {
                ImagesManager.getInstance().setBackground(holder.DESC_LAYOUT, activity.getResources().getDrawable(R.drawable.case_key_gradient));
                holder.NAME_2.setVisibility(View.GONE);
                holder.NAME.setLines(2);
                holder.NAME.setGravity(Gravity.TOP  | Gravity.LEFT);
            } else
            if(inventoryItem.getType() == InventoryItem.TYPE.TYPE_EXTRA_MONEY) {
                ImagesManager.getInstance().setBackground(holder.DESC_LAYOUT, activity.getResources().getDrawable(R.drawable.extra_money_gradient));
                holder.NAME_2.setVisibility(View.GONE);
                holder.NAME.setLines(2);
                holder.NAME.setGravity(Gravity.TOP  | Gravity.LEFT);
            }

            // Unlike the inventory rows, no souvenir prefix is added here; only the StatTrak
            // suffix is applied.
            if(inventoryItem.haveStatTrack())
                holder.NAME.setText(inventoryItem.getName() + " " + activity.getString(R.string.stattrak));
            else
                holder.NAME.setText(inventoryItem.getName());

            ImagesManager.getInstance().attachImage(activity, inventoryItem.getTexturePath(), holder.IMAGE);
        } else {
            CaseSimulator.getInstance().showToast(activity.getString(R.string.shop_activity_error));
            activity.finish();
        }
        return row;
    }

    /**
     * Inserting at index 0 shifts every existing position up by one before the view refreshes.
     */
    public void addItemOnFirst(InventoryItem item) {
        data.add(0, item);
        notifyDataSetChanged();
    }

    @Override
    public void addItem(InventoryItem item) {
        data.add(item);
        notifyDataSetChanged();
    }
}

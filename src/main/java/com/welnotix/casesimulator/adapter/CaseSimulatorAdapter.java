/*
 * Builds the list of items shown on the case-opening wheel and renders each entry as a view. The
 * constructor draws 40 filler items from a rarity-weighted index pool that leaves out exceedingly
 * rare items and shuffles them. It then inserts one drop, drawn from a pool that does include
 * them, at index ITEMS_TO_SCROLL, so the wheel's scroll target is the prize. getItem inflates or
 * reuses a row through ContainerHolder, colours its description area by rarity via prepareLayout,
 * and fills in the image and name. Exceedingly rare entries are always drawn with the image and
 * name of defaultKnife, which the constructor records.
 */
package com.welnotix.casesimulator.adapter;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnotix.casesimulator.R;
import com.welnotix.casesimulator.data.Rarity;
import com.welnotix.casesimulator.model.InventoryItem;
import com.welnotix.casesimulator.util.ImagesManager;
import com.welnotix.casesimulator.wheel.adapter.AbstractWheelAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.Vector;

public class CaseSimulatorAdapter extends AbstractWheelAdapter {

    /**
     * Number of filler items drawn; with the drop added, the list holds MAX_ITEMS + 1 = 41
     * entries.
     */
    private static final int MAX_ITEMS = 40;
    /**
     * Index at which the drop is inserted into the 40 fillers; ArrayList.add(index, ...) needs
     * index <= size, so this must stay at most MAX_ITEMS or the constructor throws
     * IndexOutOfBoundsException.
     */
    public static final int ITEMS_TO_SCROLL = 35;
    public static final int SCROLL_TIME = 11000;

    /**
     * Every inflated row gets this fixed square size, with width and height both read from
     * case_simulator_item_size.
     */
    private LinearLayout.LayoutParams params;
    private Context context;
    private ArrayList<InventoryItem> data;
    /**
     * Stays null when the input holds no exceedingly rare item.
     */
    private InventoryItem defaultKnife = null;

    private static final String TAG = CaseSimulatorAdapter.class.getSimpleName();

    /**
     * Keeps a row's child views in the root view's tag, so a reused view skips the findViewById
     * lookups.
     */
    private static class ContainerHolder {
        LinearLayout MAIN;
        ImageView IMAGE;
        LinearLayout DESC_LAYOUT;
        TextView NAME;
        TextView NAME_2;
    }

    /**
     * With an empty container_data the constructor only logs, and data stays empty, so
     * getItemsCount returns 0.
     */
    public CaseSimulatorAdapter(Context context, ArrayList<InventoryItem> container_data) {
        this.context = context;

        int IMAGE_WIDTH = context.getResources().getDimensionPixelSize(R.dimen.case_simulator_item_size);
        int IMAGE_HEIGHT = context.getResources().getDimensionPixelSize(R.dimen.case_simulator_item_size);
        params = new LinearLayout.LayoutParams(IMAGE_WIDTH, IMAGE_HEIGHT);

        data = new ArrayList<>();
        Vector<Integer> vector_items = new Vector<>();

        if (container_data.size() > 0) {
            Log.e(TAG, "Container data size: " + container_data.size());

            //pridadavanie itemov do vektora podla ich fix chance (rarity):
            for (int i = 0; i < container_data.size(); i++) {
                // Each item's index is added once per unit of its simulator weight, so a uniform
                // pick from the pool is a weighted pick; with weights 3 and 1 the pool is
                // [0,0,0,1] and item 0 comes up with probability 3/4.
                for (int j = 0; j < Rarity.getFixedRarityForSimulator(container_data.get(i).getRarity()); j++) {
                    // Exceedingly rare items never become fillers, so only the drop can be one.
                    if(container_data.get(i).getRarity() != Rarity.EXCEEDINGLY_RARE)
                        vector_items.add(i);
                }

                // If several items are exceedingly rare, the last one in the list is kept.
                if(container_data.get(i).getRarity() == Rarity.EXCEEDINGLY_RARE)
                    defaultKnife = container_data.get(i);
            }

            //ziskanie max itemov (MAX_ITEMS) podla fixovanej vzacnosti (+ vymena item ID za item objekt)
            for (int i = 0; i < MAX_ITEMS; i++) {
                Random ran = new Random();
                // Throws IllegalArgumentException if the pool is empty, for example when every
                // item is exceedingly rare or has a weight of 0.
                int index_in_vector = ran.nextInt(vector_items.size());
                // Builds a new InventoryItem from the chosen template and gives it random stats,
                // so the same template can appear many times with different stats.
                InventoryItem inventoryItem = new InventoryItem(container_data.get(vector_items.get(index_in_vector)));
                inventoryItem.generateRandomStats();
                data.add(inventoryItem);
            }

            // Shuffling happens before the drop is inserted, so the drop stays exactly at
            // ITEMS_TO_SCROLL (35) while the fillers around it are in random order.
            Collections.shuffle(data);
            // generateDrop must run before container_data is cleared below, because it builds its
            // own pool from that list.
            data.add(ITEMS_TO_SCROLL, generateDrop(container_data));

            vector_items.clear();
            // Empties the caller's list, so the caller gets no items back from it after building
            // the adapter.
            container_data.clear();
        } else
            Log.e(TAG, "No data found!");
    }

    @Override
    public int getItemsCount() {
        // 41 after a successful build, 0 when the input was empty.
        return data.size();
    }

    /**
     * Indexes the same list that getItem renders; getCurrentItem(ITEMS_TO_SCROLL) returns the
     * drop.
     */
    public InventoryItem getCurrentItem(int pos) {
        return data.get(pos);
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        ContainerHolder holder;
        LayoutInflater li = LayoutInflater.from(context);

        // A reused view carries its holder in its tag, which is set when the view is first
        // inflated below.
        if(cachedView != null)
            holder = (ContainerHolder)cachedView.getTag();
        else {
            holder = new ContainerHolder();
            // Inflated without a parent, so the fixed params have to be set on the root
            // explicitly.
            holder.MAIN = (LinearLayout)li.inflate(R.layout.item_case_simulator, null);
            holder.MAIN.setLayoutParams(params);
            holder.IMAGE = (ImageView) holder.MAIN.findViewById(R.id.weapon_image);
            holder.DESC_LAYOUT = (LinearLayout) holder.MAIN.findViewById(R.id.weapon_desc);
            holder.NAME = (TextView) holder.MAIN.findViewById(R.id.weapon_name);
            holder.NAME_2 = (TextView) holder.MAIN.findViewById(R.id.skin_name);
            holder.MAIN.setTag(holder);
        }

        InventoryItem currentInventoryItem = data.get(index);
        prepareLayout(holder.DESC_LAYOUT, currentInventoryItem);
        ImagesManager.getInstance().attachImage(context, data.get(index).getTexturePath(), holder.IMAGE);

        // Exceedingly rare entries clear the skin line. Other entries show the skin name and
        // left-align the name, and only this branch sets the name's gravity, so a recycled view
        // otherwise keeps its earlier gravity.
        if(currentInventoryItem.getRarity() == Rarity.EXCEEDINGLY_RARE)
            holder.NAME_2.setText(null);
        else {
            holder.NAME.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            holder.NAME_2.setText(currentInventoryItem.getSkinName());
        }

        if(currentInventoryItem.getRarity() != Rarity.EXCEEDINGLY_RARE) {
            // StatTrak is checked first, so an item with both flags shows only the StatTrak
            // suffix.
            if(currentInventoryItem.haveStatTrack())
                holder.NAME.setText(currentInventoryItem.getName() + " " + context.getString(R.string.stattrak));
            else if (currentInventoryItem.haveSouvenir())
                holder.NAME.setText(context.getString(R.string.souvenir) + " " + currentInventoryItem.getName());
            else
                holder.NAME.setText(currentInventoryItem.getName());
        } else {
            // Only the drop can be exceedingly rare, and it was drawn from the same list that set
            // defaultKnife, so defaultKnife is non-null here.
            ImagesManager.getInstance().attachImage(context, defaultKnife.getTexturePath(), holder.IMAGE);
            // Replaces the image attached above with defaultKnife's texture and wraps
            // defaultKnife's name in rare_star strings; with several exceedingly rare inputs this
            // shows the last one in the list whichever was drawn.
            holder.NAME.setText(context.getString(R.string.rare_star) + " " + defaultKnife.getName() + " " + context.getString(R.string.rare_star));
        }

        return holder.MAIN;
    }

    /**
     * Picks the gradient for the rarity constant; any other value leaves the background untouched,
     * so a recycled view keeps its previous gradient.
     */
    private void prepareLayout(View layout, InventoryItem currentInventoryItem) {
        switch (currentInventoryItem.getRarity()) {
            case Rarity.MIL_SPEC: {
                ImagesManager.getInstance().setBackground(layout, context.getResources().getDrawable(R.drawable.mil_spec_gradient));
                break;
            }

            case Rarity.RESTRICTED: {
                ImagesManager.getInstance().setBackground(layout, context.getResources().getDrawable(R.drawable.restricted_gradient));
                break;
            }

            case Rarity.CLASSIFIED: {
                ImagesManager.getInstance().setBackground(layout, context.getResources().getDrawable(R.drawable.classified_gradient));
                break;
            }

            case Rarity.COVERT: {
                ImagesManager.getInstance().setBackground(layout, context.getResources().getDrawable(R.drawable.covert_gradient));
                break;
            }

            case Rarity.COMMON: {
                ImagesManager.getInstance().setBackground(layout, context.getResources().getDrawable(R.drawable.common_gradient));
                break;
            }

            case Rarity.UNCOMMON: {
                ImagesManager.getInstance().setBackground(layout, context.getResources().getDrawable(R.drawable.uncommon_gradient));
                break;
            }

            case Rarity.EXCEEDINGLY_RARE: {
                ImagesManager.getInstance().setBackground(layout, context.getResources().getDrawable(R.drawable.rare_gradient));
                break;
            }

            default:
                break;
        }
    }

    /**
     * Unlike the filler pool, this pool includes exceedingly rare items, weighted the same way.
     */
    private InventoryItem generateDrop(ArrayList<InventoryItem> container_data) {
        // Weights follow the same scheme as the filler pool; if every weight is 0 the pool is
        // empty and nextInt below throws IllegalArgumentException.
        Vector<Integer> vector_items = new Vector<>();

        for (int i = 0; i < container_data.size(); i++) {
            for (int j = 0; j < Rarity.getFixedRarityForSimulator(container_data.get(i).getRarity()); j++) {
                vector_items.add(i);
            }
        }

        Random ran = new Random();
        int index_in_vector = ran.nextInt(vector_items.size());
        // Builds a new item from the weighted pick and gives it random stats like the fillers.
        InventoryItem inventoryItem = new InventoryItem(container_data.get(vector_items.get(index_in_vector)));
        inventoryItem.generateRandomStats();
        vector_items.clear();
        return inventoryItem;
    }
}

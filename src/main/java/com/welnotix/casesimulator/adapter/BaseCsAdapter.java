package com.welnotix.casesimulator.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;

import com.welnotix.casesimulator.R;
import com.welnotix.casesimulator.data.Rarity;
import com.welnotix.casesimulator.db.ItemsDatabase;
import com.welnotix.casesimulator.model.InventoryItem;
import com.welnotix.casesimulator.util.ImagesManager;

import java.util.List;

/**
 * Base adapter for inventory
 * It could be a case/key (that layout would be extended)
 * or weapon (that layout would be extended)
 */
public abstract class BaseCsAdapter extends ArrayAdapter<InventoryItem> {
    protected final String TAG = BaseCsAdapter.class.getSimpleName();
    /**
     * This is the same list instance the subclasses keep, so removals and additions here show
     * there too.
     */
    protected List<InventoryItem> data;
    private Context context;

    public BaseCsAdapter(Context context, List<InventoryItem> data) {
        // The resource id is 0 because the subclasses inflate their own row layout in getView.
        super(context, 0, data);
        this.data = data;
        this.context = context;
    }

    /**
     * Subclasses with fixed slots override this again.
     */
    public int getCount() {
        return data.size();
    }

    public InventoryItem getItem(int position) {
        return data.get(position);
    }

    public List<InventoryItem> getData() {return data; }

    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * Remove InventoryItem from our ArrayList given InventoryItem ID
     * It updates UI after deletion from adapter
     * @param id inventoryItem id
     */
    public void removeItemById(long id) {
        // Only the first item with a matching id is removed. The break also stops the loop once
        // the list has shifted.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getId() == id) {
                data.remove(data.get(i));
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Add an InventoryItem to the front of our ArrayList
     * @param inventoryItem -> item to add
     */
    public void addItem(InventoryItem inventoryItem) {
        // The view is not refreshed here. The caller must call notifyDataSetChanged.
        data.add(0, inventoryItem);
    }

    /**
     * Prepare layout for "rare" item (red, blue, violet etc)
     * @param layout layout to decorate
     * @param currentInventoryItem input item
     */
    @SuppressWarnings("deprecation")
    public void prepareLayout(View layout, InventoryItem currentInventoryItem) {
        // Only the exact rarity values listed change the background. Any other value leaves the
        // layout's current background as it is.
        switch (currentInventoryItem.getRarity()) {
            case Rarity.EXCEEDINGLY_RARE:
                ImagesManager.getInstance().setBackground(layout,
                        context.getResources().getDrawable(R.drawable.rare_gradient));
                break;
            case Rarity.COVERT:
                ImagesManager.getInstance().setBackground(layout,
                        context.getResources().getDrawable(R.drawable.covert_gradient));
                break;
            case Rarity.CLASSIFIED:
                ImagesManager.getInstance().setBackground(layout,
                        context.getResources().getDrawable(R.drawable.classified_gradient));
                break;
            case Rarity.RESTRICTED:
                ImagesManager.getInstance().setBackground(layout,
                        context.getResources().getDrawable(R.drawable.restricted_gradient));
                break;
            case Rarity.MIL_SPEC:
                ImagesManager.getInstance().setBackground(layout,
                        context.getResources().getDrawable(R.drawable.mil_spec_gradient));
                break;
            case Rarity.UNCOMMON:
                ImagesManager.getInstance().setBackground(layout,
                        context.getResources().getDrawable(R.drawable.uncommon_gradient));
                break;
            case Rarity.COMMON:
                ImagesManager.getInstance().setBackground(layout,
                        context.getResources().getDrawable(R.drawable.common_gradient));
                break;
            default:
                break;
        }
    }

    /**
     * Sell price: weapons keep their full price, other items get 0.9 of it,
     * rounded to two decimals
     * @param inventoryItem item to price
     * @return price
     */
    public float sellPriceInvalidate(InventoryItem inventoryItem) {
        float modifier = 0.9f;
        if (inventoryItem.getType() == InventoryItem.TYPE.TYPE_WEAPON) {
            modifier = 1.0f;
        }
        float price = ItemsDatabase.getInstance(context).getItemPrice(inventoryItem);
        // For example, a non-weapon priced 3.00 gives 3.00 * 0.9 * 100 = 270, which becomes 2.70.
        // A weapon at 1.237 gives 123.7, which rounds to 124 and becomes 1.24.
        return Math.round(price * modifier * 100) / 100f;
    }

}

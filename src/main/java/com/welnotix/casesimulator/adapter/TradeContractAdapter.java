/*
 * Binds inventory items into rows of a trade-contract list, each showing the item's image, name
 * and skin name, with a popup menu opened by tapping the description area. Rows are inflated once
 * and then reused through a holder stored in the row's tag. Choosing add plays a sound and passes
 * the item to the activity, which must be a TradeContractActivity for the cast to succeed.
 * Choosing details opens the item dialog, and the first add made through this adapter is reported
 * as the contract's first item.
 */
package com.welnotix.casesimulator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.welnotix.casesimulator.R;
import com.welnotix.casesimulator.TradeContractActivity;
import com.welnotix.casesimulator.model.BicepsActivity;
import com.welnotix.casesimulator.model.InventoryItem;
import com.welnotix.casesimulator.util.ImagesManager;

import java.util.List;

public class TradeContractAdapter extends BaseCsAdapter {

	private BicepsActivity activity;
	private List<InventoryItem> data;
	/**
	 * True until the first add through any row of this adapter. It is shared by all rows, so only
	 * one add ever reports true.
	 */
	private boolean isEmptyContract;

	public TradeContractAdapter(BicepsActivity activity, List<InventoryItem> data, boolean isEmptyContract) {
		super(activity, data);
		this.data = data;
		this.activity = activity;
		this.isEmptyContract = isEmptyContract;
	}

	public View getView(final int pos, View row, ViewGroup parent) {
		final ContainerHolder holder;
		final InventoryItem inventoryItem = data.get(pos);

		// A recycled row already carries its holder in its tag, so the findViewById lookups run
		// only when a new row is inflated.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.item_inventory_trade_contract, parent, false);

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

		// The listener is set again on every bind because a recycled row would otherwise keep the
		// item from its previous position.
		holder.DESC_LAYOUT.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				PopupMenu popup = new PopupMenu(activity, holder.POPUP);
				MenuInflater inflater = popup.getMenuInflater();
				inflater.inflate(R.menu.trade_contract, popup.getMenu());

				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						boolean ret = false;
						switch (item.getItemId()) {
							case R.id.trade_contract_add:
								ret = true;
								activity.playSound(R.raw.contract_add);
								if (isEmptyContract) {
									isEmptyContract = false;
									((TradeContractActivity) activity).onContractItemAdded(inventoryItem, true);
								} else {
									((TradeContractActivity) activity).onContractItemAdded(inventoryItem, false);
								}
								break;
							case R.id.trade_contract_details:
								ret = true;
								activity.playSound(R.raw.button_click);
								activity.showItemDetailsDialog(inventoryItem, false);
								break;
							default:
								break;
						}
						// Returning false for any other id leaves the click unhandled by this
						// listener.
						return ret;
					}
				});

				popup.show();
			}
		});

		prepareLayout(holder.DESC_LAYOUT, inventoryItem);

		holder.NAME_2.setText(inventoryItem.getSkinName());
		holder.NAME_2.setVisibility(View.VISIBLE);
		holder.NAME.setLines(1);
		// StatTrak is checked first, so an item flagged both StatTrak and souvenir gets only the
		// StatTrak suffix.
		if (inventoryItem.haveStatTrack()) {
			holder.NAME.setText(inventoryItem.getName() + " " + activity.getString(R.string.stattrak));
		} else if (inventoryItem.haveSouvenir()) {
			holder.NAME.setText(activity.getString(R.string.souvenir) + " " + inventoryItem.getName());
		} else {
			holder.NAME.setText(inventoryItem.getName());
		}


		ImagesManager.getInstance().attachImage(activity, inventoryItem.getTexturePath(), holder.IMAGE);

		return row;
	}
	
	private static class ContainerHolder {
		ImageView IMAGE;
		TextView NAME;
		TextView NAME_2;
		LinearLayout DESC_LAYOUT;
		ImageView POPUP;
	}
}

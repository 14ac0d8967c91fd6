/*
 * Shows the items placed in a trade contract as a fixed set of ten slots and turns a full contract
 * into one crafted item. Filled slots get a popup that removes the item or opens its details
 * through the TradeContractActivity, and slots past the end of the list are hidden.
 * finalizeContract derives a StatTrak chance, a quality and the next rarity from exactly ten
 * inputs, draws a result from their containers, deletes the inputs and stores and shows the
 * result.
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

import com.welnotix.casesimulator.CaseSimulator;
import com.welnotix.casesimulator.R;
import com.welnotix.casesimulator.TradeContractActivity;
import com.welnotix.casesimulator.data.Quality;
import com.welnotix.casesimulator.data.Rarity;
import com.welnotix.casesimulator.data.StatTrak;
import com.welnotix.casesimulator.db.InventoryDatabase;
import com.welnotix.casesimulator.db.ItemsDatabase;
import com.welnotix.casesimulator.model.BicepsActivity;
import com.welnotix.casesimulator.model.InventoryItem;
import com.welnotix.casesimulator.util.ImagesManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Vector;

public class TradeContractAdapterSend extends BaseCsAdapter {

	/**
	 * The slot count reported by getCount and the exact number of items finalizeContract requires.
	 */
	private final int MAX_ITEMS = 10;

	private BicepsActivity activity;
	private List<InventoryItem> data;

	public TradeContractAdapterSend(BicepsActivity activity, List<InventoryItem> data) {
		super(activity, data);
		this.data = data;
		this.activity = activity;
	}

	public View getView(final int pos, View row, ViewGroup parent) {
		final ContainerHolder holder;
		InventoryItem inventoryItem = null;

		// Positions from the list size up to MAX_ITEMS have no item, so the caught exception
		// leaves inventoryItem null and the slot is hidden below.
		try {
			inventoryItem = data.get(pos);
		} catch (IndexOutOfBoundsException e) {
		}

		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.item_inventory_trade_contract, parent, false);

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
			holder.DESC_LAYOUT.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					PopupMenu popup = new PopupMenu(activity, holder.POPUP);
					MenuInflater inflater = popup.getMenuInflater();
					inflater.inflate(R.menu.trade_contract_send, popup.getMenu());

					popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							boolean ret = false;
							switch (item.getItemId()) {
								case R.id.trade_contract_remove:
									ret = true;
									activity.playSound(R.raw.contract_add);
									// The item is looked up again at click time, so it reflects
									// the list when the menu is used. Past its end, i stays null
									// and is passed on as null.
									InventoryItem i = null;
									try {
										i = data.get(pos);
									} catch (IndexOutOfBoundsException e) {
									}
									((TradeContractActivity) activity).onContractItemRemoved(i);
									break;
								case R.id.trade_contract_details:
									ret = true;
									activity.playSound(R.raw.case_open);
									// The list may have shrunk since this row was bound. Then no details are shown.
									if (pos < data.size())
										activity.showItemDetailsDialog(data.get(pos), false);
									break;
								default:
									break;
							}
							return ret;
						}
					});

					popup.show();
				}
			});
			holder.MAIN.setVisibility(View.VISIBLE);
			prepareLayout(holder.DESC_LAYOUT, inventoryItem);

			holder.NAME_2.setText(inventoryItem.getSkinName());
			holder.NAME_2.setVisibility(View.VISIBLE);
			holder.NAME.setLines(1);
			if (inventoryItem.haveStatTrack()) {
				holder.NAME.setText(inventoryItem.getName() + " " + activity.getString(R.string.stattrak));
			} else if (inventoryItem.haveSouvenir()) {
				holder.NAME.setText(activity.getString(R.string.souvenir) + " " + inventoryItem.getName());
			} else {
				holder.NAME.setText(inventoryItem.getName());
			}


			ImagesManager.getInstance().attachImage(activity, inventoryItem.getTexturePath(), holder.IMAGE);
		} else {
			// INVISIBLE rather than GONE keeps the empty slot's space in the layout.
			holder.MAIN.setVisibility(View.INVISIBLE);
		}
		
		return row;
	}
	
	@Override
	public int getCount() {
		return MAX_ITEMS;
	}

	public int getDataCount() {
		return data.size();
	}

	public void finalizeContract() {
		// With fewer or more than ten items, nothing happens and no message is shown.
		if(data.size() == MAX_ITEMS) {
			ArrayList<String> containers = new ArrayList<String>();
			int statTrackChance = 0;
			Vector<Integer> points = new Vector<Integer>();

			for(int i = 0; i< data.size(); i++) {
				if(!containers.contains(data.get(i).getContainerName())) {
					containers.add(data.get(i).getContainerName());
				}

				// every StatTrak input item adds 10 to the StatTrak chance
				if(data.get(i).haveStatTrack()) {
					statTrackChance += 10;
				}

				// Each input's quality goes into points, one entry per item, and is passed to
				// generateQuality.
				points.add(data.get(i).getQuality());
			}

			// With three StatTrak inputs, for example, the chance passed here is 30.
			boolean generatedStatTrack = new StatTrak().generateStattrack(statTrackChance);
			int generatedQuality = new Quality().generateQuality(points);
			// Only the first item's rarity is read to pick the target rarity.
			int nextRarity = Rarity.getNextRarity(data.get(0).getRarity());

			ArrayList<InventoryItem> availableItems = ItemsDatabase.getInstance(this.activity).getItemsForContract(nextRarity, containers);

			if(availableItems.size() > 0) {
				ArrayList<InventoryItem> itemsToChoose = new ArrayList<InventoryItem>();

				// Each input adds every candidate from its own container, so containers are
				// weighted by how many inputs came from them. For example, with seven inputs from
				// A (two candidates) and three from B (four candidates), the list holds 14 + 12 =
				// 26 entries, and each A candidate is drawn with chance 7/26.
				for(int i =0; i<data.size(); i++) {
					for(int j = 0; j<availableItems.size(); j++) {
						if(data.get(i).getContainerName().equals(availableItems.get(j).getContainerName())) {
							itemsToChoose.add(availableItems.get(j));
						}
					}
				}

				Random random = new Random();
				InventoryItem craftedItem = itemsToChoose.get(random.nextInt(itemsToChoose.size()));

				// The generated StatTrak result is applied only to items that can carry it, and
				// the rest are set to false.
				if(craftedItem.canHaveStatTrack())
					craftedItem.setHaveStatTrack(generatedStatTrack);
				else
					craftedItem.setHaveStatTrack(false);

				craftedItem.setQuality(generatedQuality);

				// All ten inputs are deleted by id from the inventory database before the crafted
				// item is stored.
				for(int i = 0; i<data.size(); i++) {
					InventoryDatabase.getInstance(this.activity).deleteInventoryItem(data.get(i).getId());
				}

				InventoryDatabase.getInstance(this.activity).addInventoryItem(craftedItem);
				this.activity.showItemDetailsDialog(craftedItem, true);
			} else {
				// When no candidate of the next rarity is found, the inputs stay in the inventory
				// and only a toast is shown.
				CaseSimulator.getInstance().showToast(this.activity.getString(R.string.trade_contract_items_not_available));
			}
		}
	}

	private static class ContainerHolder {
		LinearLayout MAIN;
		ImageView IMAGE;
		TextView NAME;
		TextView NAME_2;
		LinearLayout DESC_LAYOUT;
		ImageView POPUP;
	}
}

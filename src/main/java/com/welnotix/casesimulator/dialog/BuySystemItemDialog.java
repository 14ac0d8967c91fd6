/*
 * Shows a cancelable purchase dialog for a shop item. Plus and minus buttons change a quantity
 * field and relabel the buy button with the total price. The unit price is read from ItemsDatabase
 * once when the dialog opens, for the labels, and read again when the user buys, for the actual
 * charge. A purchase validates the quantity and compares "profile_money" with the total. If the
 * money is enough, it deducts the total, adds the items to InventoryDatabase, records the spend
 * and closes. Otherwise it opens the no-money dialog through the activity.
 */
package com.welnotix.casesimulator.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.casesimulator.CaseSimulator;
import com.welnotix.casesimulator.R;
import com.welnotix.casesimulator.adapter.ShopAdapter;
import com.welnotix.casesimulator.data.Quality;
import com.welnotix.casesimulator.db.InventoryDatabase;
import com.welnotix.casesimulator.db.ItemsDatabase;
import com.welnotix.casesimulator.model.BicepsActivity;
import com.welnotix.casesimulator.model.BicepsDialog;
import com.welnotix.casesimulator.model.InventoryItem;
import com.welnotix.casesimulator.util.BroadcastHelper;
import com.welnotix.casesimulator.util.ImagesManager;
import com.welnotix.casesimulator.util.NumberUtils;
import com.welnotix.casesimulator.util.StatisticsManager;

public class BuySystemItemDialog extends BicepsDialog
{
	/**
	 * buyKeyTitle keeps this between 1 and 20. It starts at 1, so the first label shows a single
	 * item.
	 */
	private int quantity = 1;
	/**
	 * This is the unit price as returned by NumberUtils.round with 2. It is used only for the
	 * button label.
	 */
	private float itemPrice = 0.0f;
	/**
	 * Passed on to the no-money dialog, which uses it to choose between scrolling the shop grid
	 * and starting the shop.
	 */
	private ShopAdapter shopAdapter;

	public BuySystemItemDialog(BicepsActivity activity, final InventoryItem inventoryItem, ShopAdapter shopAdapter)
	{
		this.activity = activity;
		this.shopAdapter = shopAdapter;
		show(inventoryItem);
	}

	private void show(final InventoryItem inventoryItem)
	{
		myDialog = new Dialog(activity, R.style.DialogTheme);
		myDialog.setContentView(R.layout.dialog_buy_system_item);
		myDialog.setCancelable(true);
		myDialog.setCanceledOnTouchOutside(true);
		final ImageView imageView = (ImageView) myDialog.findViewById(R.id.item_image);
		ImagesManager.getInstance().attachImage(activity, inventoryItem.getTexturePath(), imageView);

		TextView item_name = (TextView) myDialog.findViewById(R.id.item_name);
		TextView item_skin = (TextView) myDialog.findViewById(R.id.item_skin);
		TextView item_quality = (TextView) myDialog.findViewById(R.id.item_quality);
		final TextView quantityAdd = (TextView) myDialog.findViewById(R.id.quantityAdd);
		final TextView quantityRemove = (TextView) myDialog.findViewById(R.id.quantityRemove);
		final TextView quantityTitle = (TextView) myDialog.findViewById(R.id.quantityTitle);
		final TextView buyButton = (TextView) myDialog.findViewById(R.id.buyItem);

		quantityAdd.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// buyKeyTitle caps the step at 20, so pressing plus at 20 only redraws the same
				// labels.
				buyKeyTitle(activity, inventoryItem, 1, quantityTitle, buyButton);
				activity.playSound(R.raw.button_click);
			}
		});

		quantityRemove.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				buyKeyTitle(activity, inventoryItem, -1, quantityTitle, buyButton);
				activity.playSound(R.raw.button_click);
			}
		});

		item_name.setText(inventoryItem.getName());

		// This must be set before the buyKeyTitle call at the end of show(), or the first label
		// would show a total of 0.
		itemPrice = NumberUtils.round(ItemsDatabase.getInstance(activity).getItemPrice(inventoryItem), 2);

		item_quality.setText(Quality.getQualityName(activity, inventoryItem.getQuality()));

		buyButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// A quantity outside 1 to 20 throws here, and the empty catch ends the tap
					// with no sound and no change.
					validate(activity);
					activity.playSound(R.raw.button_click);
					// Disabled before the money check so further taps do nothing. Without
					// enough money it is enabled again, so the purchase can be retried.
					buyButton.setEnabled(false);
					buyButton.setAlpha(0.5f);

					float myMoney = CaseSimulator.getInstance().getPreferences().getFloat("profile_money", 0.0f);
					// The charge is the unit price times the quantity, passed through
					// NumberUtils.round with 2. For example, a unit price of 1.25 and a quantity
					// of 4 give 5.0.
					float itemsPrice = NumberUtils.round((ItemsDatabase.getInstance(activity).getItemPrice(inventoryItem) * quantity), 2);

					// An equal balance is enough: a balance of 5.0 against a total of 5.0 buys the
					// items and leaves 0.
					if (myMoney >= itemsPrice)
					{
						CaseSimulator.getInstance().getPreferences().setFloat("profile_money", myMoney - itemsPrice);
						InventoryDatabase.getInstance(activity).addInventoryItem(inventoryItem, quantity);
						BroadcastHelper.getInstance().onMoneyChanged();
						StatisticsManager.getInstance().onMoneySpend(itemsPrice);
						myDialog.dismiss();
					}
					else
					{
						buyButton.setEnabled(true);
						buyButton.setAlpha(1.0f);
						activity.showNoMoneyDialog(shopAdapter);
					}
				}
				catch (Exception ignored)
				{
				}
			}
		});

		// A step of 0 only clamps the quantity and draws the starting quantity and price labels.
		buyKeyTitle(activity, inventoryItem, 0, quantityTitle, buyButton);

		myDialog.show();
	}

	/**
	 * Throws for quantities below 1 or above 20, with messages taken from string resources. The
	 * only caller catches the exception and stops the purchase.
	 */
	private void validate(Context c) throws Exception
	{
		if (quantity < 1)
			throw new Exception(c.getResources().getString(R.string.validate_quantity_zero));
		if (quantity > 20)
			throw new Exception(c.getResources().getString(R.string.validate_quantity_more_than_20));
	}

	@Override
	public void onCreateDialog()
	{

	}

	@Override
	public void onDestroyDialog()
	{
		if (myDialog != null)
		{
			myDialog.dismiss();
			myDialog = null;
		}
	}

	/**
	 * Adds the step to quantity, clamps the result to 1 through 20, and rewrites both labels. For
	 * example, +1 at 20 stays at 20 and -1 at 1 stays at 1. A null item leaves everything
	 * unchanged.
	 */
	private void buyKeyTitle(Context c, InventoryItem item, int add, TextView quantityTitle, TextView buyButton)
	{
		if (item != null)
		{
			quantity += add;
			if (quantity > 20)
				quantity = 20;
			if (quantity < 1)
				quantity = 1;

			quantityTitle.setText(c.getString(R.string.case_simulator_buy_key_quantity) + " " + quantity);
			// The label total uses the cached itemPrice. For example, 2.5 with quantity 4 shows
			// the currency string followed by 10.0.
			buyButton.setText(c.getString(R.string.dialog_buy_button) + " " + c.getString(R.string.currency) + NumberUtils.round(itemPrice * quantity, 2));
		}
	}
}

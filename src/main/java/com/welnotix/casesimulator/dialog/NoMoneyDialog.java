/*
 * Tells the user the balance is too low. It shows the current money rounded to cents and how far
 * the bonus has loaded, as a percentage. Opening the dialog sends a broadcast, and outside code
 * can call onBonusFullyLoaded to close it once the bonus is ready. When a shop adapter was given,
 * the buy button scrolls the shop grid to the top, so the activity must then be a ShopActivity.
 * Without an adapter, the button starts the shop and finishes the current activity.
 */
package com.welnotix.casesimulator.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.welnotix.casesimulator.CaseSimulator;
import com.welnotix.casesimulator.R;
import com.welnotix.casesimulator.ShopActivity;
import com.welnotix.casesimulator.adapter.ShopAdapter;
import com.welnotix.casesimulator.model.BicepsActivity;
import com.welnotix.casesimulator.model.BicepsDialog;
import com.welnotix.casesimulator.model.Global;

public class NoMoneyDialog extends BicepsDialog
{
	private ShopAdapter shopAdapter;

	public NoMoneyDialog(BicepsActivity activity, ShopAdapter shopAdapter)
	{
		this.activity = activity;
		this.shopAdapter = shopAdapter;
		show();
	}

	private void show()
	{
		myDialog = new Dialog(activity, R.style.DialogTheme);
		myDialog.setContentView(R.layout.dialog_no_money);

		// This broadcast goes out each time the dialog opens, before the labels are filled in.
		activity.sendBroadcast(new Intent("pl.remi.casesimulator.bonus"));

		((TextView) myDialog.findViewById(R.id.noMoneyTitle)).setText(activity.getString(R.string.shop_activity_balance_title) + " " + getProfileMoney() + " $");
		((TextView) myDialog.findViewById(R.id.bonus_loading)).setText("Bonus money loading: " + getBonusMoney() + "%\n(Bonus = 25$ every 1h)");

		myDialog.findViewById(R.id.noMoneyCancel).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				activity.playSound(R.raw.button_click);
				myDialog.dismiss();
			}
		});

		myDialog.findViewById(R.id.noMoneyBuy).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				activity.playSound(R.raw.button_click);
				// A non-null adapter is taken to mean the dialog sits on the shop screen, so the
				// activity is cast to ShopActivity.
				if (shopAdapter != null)
					((ShopActivity) activity).scrollGridToTop();
				else
				{
					activity.startActivity(new Intent(activity, ShopActivity.class));
					activity.finish();
				}
				myDialog.dismiss();
			}
		});

		myDialog.show();
	}

	private float getProfileMoney()
	{
		float newPrice = CaseSimulator.getInstance().getPreferences().getFloat("profile_money", 0.0f);
		// Rounds to cents. For example, 12.3456 becomes 1234.56, rounds to 1235, and is returned
		// as 12.35.
		return Math.round(newPrice * 100.0f) / 100.0f;
	}

	// Loading progress in percent of the 25$ bonus
	private float getBonusMoney()
	{
		float bonus = CaseSimulator.getInstance().getPreferences().getFloat("profile_bonus_money", 0.0f);
		// The stored bonus is clamped so the displayed progress never goes past a full bonus.
		if (bonus > Global.BONUS_MAX_SIZE)
			bonus = Global.BONUS_MAX_SIZE;
		// Integer division happens before the float return. A full bonus of 25 (the cap) gives
		// 2500 / 25 = 100, and 2.5 gives 10.
		return (Math.round(bonus * 100.0f)) / Global.BONUS_MAX_SIZE;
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
	 * Dismisses the dialog but keeps the reference, so a later onDestroyDialog still dismisses it
	 * and clears it.
	 */
	public void onBonusFullyLoaded()
	{
		Log.i("NoMoneyDialog", "onBonusFullyLoaded");
		if (myDialog != null)
			myDialog.dismiss();
	}
}

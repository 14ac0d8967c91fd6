/*
 * Shows the user's statistics from StatisticsManager: cases opened, money spent rounded to cents,
 * and for each of seven rarity keys, items of that rarity as a share of cases opened. The close
 * button plays a click and dismisses the dialog. Cancel behavior is left at the dialog's default.
 */
package com.welnotix.casesimulator.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.welnotix.casesimulator.R;
import com.welnotix.casesimulator.model.BicepsActivity;
import com.welnotix.casesimulator.model.BicepsDialog;
import com.welnotix.casesimulator.util.StatisticsManager;

public class ProfileDialog extends BicepsDialog
{
	public ProfileDialog(BicepsActivity activity)
	{
		this.activity = activity;
		show();
	}

	private void show()
	{
		myDialog = new Dialog(activity, R.style.DialogTheme);
		// The money spent is rounded to two decimals before the "$" is added. For example, 12.3456
		// shows as 12.35$.
		myDialog.setContentView(R.layout.dialog_profile);

		((TextView) myDialog.findViewById(R.id.profile_cases)).setText(StatisticsManager.getInstance().getOpenedCases() + "");
		((TextView) myDialog.findViewById(R.id.profile_money_spend)).setText(Math.round(StatisticsManager.getInstance().getMoneySpend() * 100.0f) / 100.0f + "$");
		((TextView) myDialog.findViewById(R.id.profile_items_common)).setText(setPercentageText("profile_items_common"));
		((TextView) myDialog.findViewById(R.id.profile_items_uncommon)).setText(setPercentageText("profile_items_uncommon"));
		((TextView) myDialog.findViewById(R.id.profile_items_mil_spec)).setText(setPercentageText("profile_items_mil_spec"));
		((TextView) myDialog.findViewById(R.id.profile_items_restricted)).setText(setPercentageText("profile_items_restricted"));
		((TextView) myDialog.findViewById(R.id.profile_items_classified)).setText(setPercentageText("profile_items_classified"));
		((TextView) myDialog.findViewById(R.id.profile_items_covert)).setText(setPercentageText("profile_items_covert"));
		((TextView) myDialog.findViewById(R.id.profile_items_rare)).setText(setPercentageText("profile_items_rare"));

		myDialog.findViewById(R.id.buttonClose).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				activity.playSound(R.raw.button_click);
				myDialog.dismiss();
			}
		});

		myDialog.show();
	}

	/**
	 * Multiplies the item count for the key by 100 and divides by cases opened in int arithmetic,
	 * then stores the result as a float. For example, 3 items out of 7 cases give 300 / 7 = 42,
	 * shown as "42.0%".
	 */
	private String setPercentageText(String key)
	{
		int cases = StatisticsManager.getInstance().getOpenedCases();
		int item = StatisticsManager.getInstance().getItemCountByRarity(key);
		float percentage = 0.0f;
		// With no items of this rarity there is no division, so a profile with zero cases opened
		// shows "0.0%".
		if (item != 0)
			percentage = (item * 100) / cases;
		return String.valueOf(percentage) + "%";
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
}

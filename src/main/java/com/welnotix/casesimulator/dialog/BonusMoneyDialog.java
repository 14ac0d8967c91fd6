/*
 * Lets the user collect the bonus money that has built up. The button adds the stored
 * "profile_bonus_money" preference to "profile_money" and sets the bonus to zero. It then cancels
 * the background service's notification and broadcasts the money change. Cancel and outside taps
 * are disabled, so collecting is the only way to close the dialog. The amount label is set to
 * fixed text, not to the stored bonus.
 */
package com.welnotix.casesimulator.dialog;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welnotix.casesimulator.CaseSimulator;
import com.welnotix.casesimulator.R;
import com.welnotix.casesimulator.model.BicepsActivity;
import com.welnotix.casesimulator.model.BicepsDialog;
import com.welnotix.casesimulator.task.BackgroundService;
import com.welnotix.casesimulator.util.BroadcastHelper;

public class BonusMoneyDialog extends BicepsDialog
{
	public BonusMoneyDialog(BicepsActivity activity)
	{
		this.activity = activity;
		show();
	}

	private void show()
	{
		myDialog = new Dialog(activity, R.style.DialogTheme);
		myDialog.setContentView(R.layout.dialog_bonus_money);
		myDialog.setCancelable(false);
		myDialog.setCanceledOnTouchOutside(false);

		((TextView) myDialog.findViewById(R.id.bonus_money)).setText("25$");

		myDialog.findViewById(R.id.buttonGet).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Both reads default to 0, so a missing bonus adds nothing. For example, money
				// 10.5 plus bonus 25 stores 35.5.
				CaseSimulator.getInstance().getPreferences().setFloat("profile_money", CaseSimulator.getInstance().getPreferences().getFloat("profile_money", 0.0f) + CaseSimulator.getInstance().getPreferences().getFloat("profile_bonus_money", 0.0f));
				// The bonus is reset right after it is credited, so a later dialog cannot add the
				// same amount again.
				CaseSimulator.getInstance().getPreferences().setFloat("profile_bonus_money", 0.0f);
				// Remove the "bonus ready" notification
				((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(BackgroundService.NOTIFICATION_ID);
				myDialog.dismiss();
				activity.playSound(R.raw.button_click);
				// The broadcast follows both preference writes, so listeners read the updated
				// balance.
				BroadcastHelper.getInstance().onMoneyChanged();
			}
		});

		myDialog.show();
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

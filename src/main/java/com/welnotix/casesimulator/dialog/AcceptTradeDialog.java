/*
 * Shows a prompt asking whether to accept a trade offered by the named device. The constructor
 * stores the activity and at once builds and shows the dialog. Declining closes the prompt and
 * finishes the hosting activity. Accepting sends "trade_accepted" through the activity, so the
 * activity must be a BluetoothTradeActivity or the cast fails. onDestroyDialog dismisses the
 * dialog and clears the reference.
 */
package com.welnotix.casesimulator.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.welnotix.casesimulator.BluetoothTradeActivity;
import com.welnotix.casesimulator.R;
import com.welnotix.casesimulator.model.BicepsActivity;
import com.welnotix.casesimulator.model.BicepsDialog;

public class AcceptTradeDialog extends BicepsDialog
{
	public AcceptTradeDialog(BicepsActivity activity, String deviceName)
	{
		this.activity = activity;
		show(deviceName);
	}

	private void show(String deviceName)
	{
		myDialog = new Dialog(activity, R.style.DialogTheme);
		myDialog.setContentView(R.layout.dialog_accept_trade);
		// Back presses and outside taps are both disabled, so the prompt ends only through one of
		// the two buttons.
		myDialog.setCancelable(false);
		myDialog.setCanceledOnTouchOutside(false);

		((TextView) myDialog.findViewById(R.id.title)).setText(deviceName + " " + activity.getString(R.string.accept_trade_dialog_title));

		myDialog.findViewById(R.id.buttonDecline).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				activity.playSound(R.raw.button_click);
				myDialog.dismiss();
				// Finishing the activity leaves the whole trade screen, not just the prompt.
				activity.finish();
			}
		});

		myDialog.findViewById(R.id.buttonAccept).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((BluetoothTradeActivity) activity).sendMessage("trade_accepted");
				activity.playSound(R.raw.button_click);
				myDialog.dismiss();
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

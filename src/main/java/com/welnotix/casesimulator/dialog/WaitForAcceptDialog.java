/*
 * Shows a blocking dialog while the device named in the title is asked to accept a trade. The only
 * way out is Decline, which plays a click, dismisses the dialog and finishes the owning activity.
 */
package com.welnotix.casesimulator.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.welnotix.casesimulator.R;
import com.welnotix.casesimulator.model.BicepsActivity;
import com.welnotix.casesimulator.model.BicepsDialog;

public class WaitForAcceptDialog extends BicepsDialog {
    public WaitForAcceptDialog(BicepsActivity activity, String deviceName) {
        this.activity = activity;
        show(deviceName);
    }

    @SuppressWarnings("ResourceType")
    private void show(String deviceName) {
        myDialog = new Dialog(activity, R.style.DialogTheme);
        myDialog.setContentView(R.layout.dialog_wait_for_trade_accept);
        // Back presses and touches outside are both ignored, so Decline is the only exit.
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);

        ((TextView) myDialog.findViewById(R.id.title)).setText(activity.getString(R.string.wait_for_trade_dialog_title) + " " + deviceName + " " + activity.getString(R.string.wait_for_trade_dialog_title_2));
        myDialog.findViewById(R.id.buttonDecline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.playSound(R.raw.button_click);
                myDialog.dismiss();
                // Declining ends the whole screen, not just the dialog.
                activity.finish();
            }
        });

        myDialog.show();
    }

    public void onDestroy() {
        myDialog.dismiss();
    }

    public void onCreateDialog() {
    }

    /**
     * Repeated calls are no-ops once myDialog has been cleared.
     */
    public void onDestroyDialog() {
        if (myDialog != null) {
            myDialog.dismiss();
            myDialog = null;
        }
    }
}

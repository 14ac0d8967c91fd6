/*
 * Shows an item's picture, display name, quality and a rarity-colored background, and closes when
 * continue is pressed. Opened for the simulator, it cannot be canceled, and continue also finishes
 * the activity. Otherwise back presses and outside taps dismiss it. Tapping the picture flips the
 * invert field, which switches between two background drawables. The name is built from the item
 * name, the skin name and the StatTrak or souvenir label, depending on the item's flags.
 */
package com.welnotix.casesimulator.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.casesimulator.R;
import com.welnotix.casesimulator.data.Quality;
import com.welnotix.casesimulator.data.Rarity;
import com.welnotix.casesimulator.model.BicepsActivity;
import com.welnotix.casesimulator.model.BicepsDialog;
import com.welnotix.casesimulator.model.InventoryItem;
import com.welnotix.casesimulator.util.ImagesManager;

public class ItemDetailsDialog extends BicepsDialog
{
	/**
	 * Starts true, so the first tap on the image applies case_background and the second applies
	 * pattern.
	 */
	private boolean invert = true;

	public ItemDetailsDialog(BicepsActivity activity, InventoryItem inventoryItem, final boolean isForSimulator)
	{
		this.activity = activity;
		show(inventoryItem, isForSimulator);
	}

	private void show(final InventoryItem inventoryItem, final boolean isForSimulator)
	{
		myDialog = new Dialog(activity, R.style.DialogTheme);
		myDialog.setContentView(R.layout.dialog_item_details);
		// In simulator mode continue is the only exit, because it also has to finish the activity.
		if (isForSimulator)
		{
			myDialog.setCancelable(false);
			myDialog.setCanceledOnTouchOutside(false);
		}
		else
		{
			myDialog.setCancelable(true);
			myDialog.setCanceledOnTouchOutside(true);
		}

		final ImageView imageView = (ImageView) myDialog.findViewById(R.id.details_image);
		// Tapping the image toggles its background
		imageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (invert)
				{
					invert = false;
					ImagesManager.getInstance().setBackground(imageView, activity.getResources().getDrawable(R.drawable.case_background));
				}
				else
				{
					invert = true;
					ImagesManager.getInstance().setBackground(imageView, activity.getResources().getDrawable(R.drawable.pattern));
				}
			}
		});
		ImagesManager.getInstance().attachImage(activity, inventoryItem.getTexturePath(), imageView);
		TextView item_name = (TextView) myDialog.findViewById(R.id.item_name);
		ImageView stattrakIcon = (ImageView) myDialog.findViewById(R.id.stattrakIcon);
		String name;
		// StatTrak wins when both flags are set. An item named X with skin Y reads "X <stattrak> |
		// Y". The souvenir label is used only when there is no StatTrak.
		if (inventoryItem.haveStatTrack())
		{
			name = inventoryItem.getName() + " " + activity.getString(R.string.stattrak) + " | " + inventoryItem.getSkinName();
			stattrakIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			stattrakIcon.setVisibility(View.GONE);
			// A souvenir name puts the souvenir label first and leaves out the skin name.
			if (inventoryItem.haveSouvenir())
				name = activity.getString(R.string.souvenir) + " | " + inventoryItem.getName();
			else
				name = inventoryItem.getName() + " | " + inventoryItem.getSkinName();
		}
		item_name.setText(name);

		myDialog.findViewById(R.id.buttonContinue).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				activity.playSound(R.raw.button_click);
				myDialog.dismiss();
				// Only in simulator mode does continue also close the activity behind the dialog.
				if (isForSimulator)
					activity.finish();
			}
		});

		final TextView detailsQuality = (TextView) myDialog.findViewById(R.id.details_quality);
		detailsQuality.setText(Quality.getQualityName(activity, inventoryItem.getQuality()));

		prepareLayout(myDialog.findViewById(R.id.layout_details), inventoryItem);

		myDialog.show();
	}

	// Picks the background gradient matching the item's rarity value
	private void prepareLayout(View layout, InventoryItem currentInventoryItem)
	{
		// A rarity that matches none of the seven cases leaves the layout's current background in
		// place.
		switch (currentInventoryItem.getRarity())
		{
			case Rarity.EXCEEDINGLY_RARE:
				ImagesManager.getInstance().setBackground(layout, activity.getResources().getDrawable(R.drawable.rare_gradient_details));
				break;
			case Rarity.COVERT:
				ImagesManager.getInstance().setBackground(layout, activity.getResources().getDrawable(R.drawable.covert_gradient_details));
				break;
			case Rarity.CLASSIFIED:
				ImagesManager.getInstance().setBackground(layout, activity.getResources().getDrawable(R.drawable.classified_gradient_details));
				break;
			case Rarity.RESTRICTED:
				ImagesManager.getInstance().setBackground(layout, activity.getResources().getDrawable(R.drawable.restricted_gradient_details));
				break;
			case Rarity.MIL_SPEC:
				ImagesManager.getInstance().setBackground(layout, activity.getResources().getDrawable(R.drawable.mil_spec_gradient_details));
				break;
			case Rarity.UNCOMMON:
				ImagesManager.getInstance().setBackground(layout, activity.getResources().getDrawable(R.drawable.uncommon_gradient_details));
				break;
			case Rarity.COMMON:
				ImagesManager.getInstance().setBackground(layout, activity.getResources().getDrawable(R.drawable.common_gradient_details));
				break;
		}
	}

	@Override
	public void onCreateDialog()
	{

	}

	/**
	 * Clearing the reference after dismissing makes a repeated call do nothing.
	 */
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

/*
 * Declares the pair of create and destroy callbacks that every dialog here overrides.
 */
package com.welnotix.casesimulator.dialog;

public interface DialogLifeCycleListener
{
	void onCreateDialog();

	void onDestroyDialog();
}

/*
 * Shared base for the app's dialogs, holding the owning activity and the Dialog that subclasses
 * build.
 */
package com.welnotix.casesimulator.model;

import android.app.Dialog;

import com.welnotix.casesimulator.dialog.DialogLifeCycleListener;

public abstract class BicepsDialog implements DialogLifeCycleListener {
    protected BicepsActivity activity;
    protected Dialog myDialog;

    public Dialog getDialog() {
        return myDialog;
    }
}

/*
 * Reports a dialog's outcome: confirmed or not, and which dialog, by flag.
 */
package com.yunos.tv.alicelock.view;

public interface DialogListener {
    public void onDialogReturn(boolean isConfirm, int dialogFlag);
}

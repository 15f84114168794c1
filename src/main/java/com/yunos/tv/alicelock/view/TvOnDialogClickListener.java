package com.yunos.tv.alicelock.view;

import android.content.DialogInterface;

/**
 * Ignores a click while a previous click is still being handled.
 */
public abstract class TvOnDialogClickListener implements DialogInterface.OnClickListener{

    /**
     * Checked and set under the lock on this. If onClicked throws, the flag stays true and later
     * clicks are dropped.
     */
    boolean isHandlingClick = false;
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
       synchronized (this) {
           if(isHandlingClick == true) {
               return;
           }
           isHandlingClick = true;
       }
       onClicked(dialog,which);
       synchronized (this) {
           isHandlingClick = false;
       }
    }
    /**
     * Listener Item Clicked
     * @param dialog
     * @param which
     */
    public abstract void onClicked(DialogInterface dialog, int which);
}

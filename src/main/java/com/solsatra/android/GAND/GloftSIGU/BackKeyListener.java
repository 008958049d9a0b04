/*
 * Cancels the error alert when the back key is pressed and runs the owning task's cancel callback.
 * It returns false, so the key event is not consumed.
 */
package com.solsatra.android.GAND.GloftSIGU;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener
{
    private ErrorDialogTask owner;
    
    BackKeyListener(final ErrorDialogTask owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final boolean onKey(final DialogInterface dialogInterface, final int keyCode, final KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialogInterface.cancel();
            this.owner.cancelCallback.onCancel();
        }
        return false;
    }
}

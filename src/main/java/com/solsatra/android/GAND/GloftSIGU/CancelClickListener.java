/*
 * Reacts to the error alert being cancelled: it dismisses the controller's progress dialog, clears
 * that reference so showDialog will not post a hide for it, and then runs the cancel callback.
 */
package com.solsatra.android.GAND.GloftSIGU;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnCancelListener
{
    private ErrorDialogTask owner;
    
    CancelClickListener(final ErrorDialogTask owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        this.owner.owner.progressDialog.dismiss();
        this.owner.owner.progressDialog = null;
        this.owner.cancelCallback.onCancel();
    }
}

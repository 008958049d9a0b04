/*
 * Treats the alert's Ok button like a cancel. It dismisses the controller's progress dialog, nulls
 * the reference so showDialog will not hide it again, and runs the cancel callback.
 */
package com.solsatra.android.GAND.GloftSIGU;

import android.content.DialogInterface;

final class OkClickListener implements DialogInterface.OnClickListener
{
    private ErrorDialogTask owner;
    
    OkClickListener(final ErrorDialogTask owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        this.owner.owner.progressDialog.dismiss();
        this.owner.owner.progressDialog = null;
        this.owner.cancelCallback.onCancel();
    }
}

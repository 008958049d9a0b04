/*
 * Records in a static flag that the progress dialog was dismissed; showDialog reads this flag and
 * then shows no error alert.
 */
package com.solsatra.android.GAND.GloftSIGU;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener
{
    DialogDismissListener(final DialogShowTask dialogShowTask) {
        super();
    }
    
    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        DialogController.dialogDismissed = true;
    }
}

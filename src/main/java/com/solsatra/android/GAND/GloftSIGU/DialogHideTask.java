package com.solsatra.android.GAND.GloftSIGU;

/**
 * Hides the progress dialog on the UI thread. It is hidden, not dismissed, so the dismiss
 * listener does not stop the error dialog that follows.
 */
final class DialogHideTask implements Runnable
{
    private DialogController owner;
    
    DialogHideTask(final DialogController owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        this.owner.progressDialog.hide();
    }
}

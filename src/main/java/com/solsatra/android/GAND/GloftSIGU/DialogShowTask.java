/*
 * Runs on the UI thread. It reads the device's user agent through a WebView kept across calls,
 * then creates and shows the progress dialog. The dialog is stored on the controller, and a
 * listener is attached that records its dismissal.
 */
package com.solsatra.android.GAND.GloftSIGU;

import android.webkit.WebView;

import com.solsatra.android.wrapper.AndroidContextHelper;

final class DialogShowTask implements Runnable
{
    private DialogController owner;
    
    DialogShowTask(final DialogController owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        // A WebView is created only to read the device's user agent string
        if (DialogController.webView == null) {
            DialogController.webView = new WebView(AndroidContextHelper.getContext());
        }
        DialogController.userAgent = DialogController.webView.getSettings().getUserAgentString();
        // dialogCancelable is read when this runs, not when the task was posted, so the value
        // current at that moment decides whether the dialog can be cancelled.
        this.owner.progressDialog = new ProgressDialog2(DialogController.activity, DialogController.dialogCancelable);
        final ProgressDialog2 progressDialog = this.owner.progressDialog;
        if (progressDialog.progressBar != null) {
            progressDialog.progressBar.setMax(100);
        }
        this.owner.progressDialog.show();
        this.owner.progressDialog.setOnDismissListener(new DialogDismissListener(this));
    }
}

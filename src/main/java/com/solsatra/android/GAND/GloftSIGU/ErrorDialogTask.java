/*
 * Builds and shows, on the UI thread, an alert titled with the app name whose message is the
 * network error HTML. Its Ok button and cancel listener dismiss the controller's progress dialog,
 * the back key cancels the alert, and each of these runs the callback.
 */
package com.solsatra.android.GAND.GloftSIGU;

import android.app.AlertDialog;
import android.text.Html;

import com.solsatra.android.wrapper.AndroidContextHelper;

final class ErrorDialogTask implements Runnable
{
    final DialogController owner;
    final CancelCallback cancelCallback;
    
    ErrorDialogTask(final DialogController owner, final CancelCallback cancelCallback) {
        super();
        this.owner = owner;
        this.cancelCallback = cancelCallback;
    }
    
    @Override
    public final void run() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(AndroidContextHelper.getContext());
        builder.setTitle(DialogController.activity.getString(R$string.MIDlet_Name));
        builder.setMessage(Html.fromHtml(DialogController.messageHtml));
        // With cancelling turned off, the back key closes the alert only through BackKeyListener.
        builder.setCancelable(false);
        builder.setOnKeyListener(new BackKeyListener(this));
        builder.setNeutralButton("Ok", new OkClickListener(this));
        builder.setOnCancelListener(new CancelClickListener(this));
        builder.create().show();
    }
}

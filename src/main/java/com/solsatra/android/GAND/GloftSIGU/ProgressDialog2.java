/*
 * A dialog titled with the downloading string whose whole content is one ProgressBar.
 * UpdateFetchTask sets that bar in percent, which matches ProgressBar's default maximum of 100.
 */
package com.solsatra.android.GAND.GloftSIGU;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The download's progress dialog: a title and a horizontal bar.
 */
final class ProgressDialog2 extends Dialog
{
    final ProgressBar progressBar;
    
    ProgressDialog2(final Context context, final boolean cancelable) {
        super(context);
        this.setTitle(context.getString(R$string.string_downloading));
        this.setCancelable(cancelable);
        // The horizontal style attribute gives a determinate bar rather than a spinner.
        this.progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        this.setContentView(this.progressBar);
    }
}

package com.solsatra.android.GAND.GloftSIGU;

/**
 * What the update dialogs report back: onConfirm once the download is done, onCancel when the
 * error dialog is left.
 */
interface CancelCallback
{
    void onConfirm();

    void onCancel();
}

/*
 * Does the network and file work in run and hands every view change to DialogController.activity's
 * UI thread. Progress is shared through DialogController's static progressValue and progressMax,
 * which are reset at each start. Both outcomes call back through the same CancelCallback: success
 * through the Ok button, failure through owner.showDialog.
 */
package com.solsatra.android.GAND.GloftSIGU;

import android.app.AlertDialog;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the owner's download URL into StoragePaths, moving the progress bar as it goes. A failure
 * ends in the error dialog with the I/O or the general error text; success says so, and its Ok
 * confirms.
 */
final class UpdateFetchTask implements Runnable
{
    private final DialogController owner;
    private final CancelCallback cancelCallback;
    
    UpdateFetchTask(final DialogController owner, final CancelCallback cancelCallback) {
        super();
        this.owner = owner;
        this.cancelCallback = cancelCallback;
    }
    
    @Override
    public final void run() {
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(this.owner.downloadUrl).openConnection();
            connection.setRequestProperty("User-Agent", DialogController.userAgent);
            DialogController.progressValue = 0;
            // getContentLength gives -1 when the length is unknown; then the check below never
            // moves the bar.
            DialogController.progressMax = connection.getContentLength();
            final File file = new File(StoragePaths.downloadDir, StoragePaths.fileName);
            // A folder that cannot be made shows up as the FileOutputStream's IOException below.
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                final byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) > 0;) {
                    out.write(buffer, 0, read);
                    DialogController.progressValue += read;
                    if (DialogController.progressMax > 0) {
                        // One post per chunk. showProgress reads the static counters when it runs,
                        // not when it is posted.
                        DialogController.activity.runOnUiThread(this::showProgress);
                    }
                }
            }
            Log.i(GameEngine.TAG, "update downloaded to " + file);
            // This is reached only after try-with-resources has closed both streams, so the file
            // is complete.
            DialogController.activity.runOnUiThread(() -> {
                this.owner.progressDialog.dismiss();
                final AlertDialog.Builder builder = new AlertDialog.Builder(DialogController.activity);
                builder.setTitle(DialogController.activity.getString(R$string.MIDlet_Name));
                builder.setMessage(DialogController.activity.getString(R$string.string_download_finish_dialog_successfull));
                builder.setCancelable(false);
                // With the dialog not cancelable, Ok is its only way out, and Ok confirms.
                builder.setNeutralButton("Ok", (dialog, which) -> this.cancelCallback.onConfirm());
                builder.create().show();
            });
        } catch (IOException e) {
            // Connection, read and write failures land here, including a malformed URL, since that
            // is an IOException.
            DialogController.messageHtml = DialogController.ioErrorText;
            this.owner.showDialog(this.cancelCallback);
        } catch (Exception e) {
            // Any other exception, such as a runtime one, gets the general text.
            DialogController.messageHtml = DialogController.errorText;
            this.owner.showDialog(this.cancelCallback);
        }
    }
    
    /**
     * Runs on the UI thread, after DialogShowTask has made the progress dialog.
     */
    private void showProgress() {
        // The 100L makes the product long: 30,000,000 of 50,000,000 bytes gives 3,000,000,000 /
        // 50,000,000 = 60, where the int product would overflow.
        this.owner.progressDialog.progressBar.setProgress((int) (DialogController.progressValue * 100L / DialogController.progressMax));
    }
}

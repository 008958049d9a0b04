/*
 * Holds the state for a loading screen and the error alert that replaces it. The constructor
 * stores the activity and applies any chosen language. It then posts DialogShowTask to build the
 * progress dialog and caches localized error strings in static fields. Later, showDialog posts a
 * hide task if a progress dialog exists. It then posts ErrorDialogTask, unless the user has
 * already dismissed the progress dialog. Most fields are static, so every instance shares them,
 * and the UI-thread tasks read whatever values they hold when they run.
 */
package com.solsatra.android.GAND.GloftSIGU;

import android.app.Activity;
import android.content.res.Configuration;
import android.webkit.WebView;

import java.util.Locale;

public final class DialogController
{
    public static Activity activity;
    public static long startTime;
    public static int progressValue;
    public static int progressMax;
    /**
     * Set by DialogDismissListener once the progress dialog is dismissed; while true, showDialog
     * posts no error alert.
     */
    public static boolean dialogDismissed;
    public static String ioErrorText;
    public static String errorText;
    public static String messageHtml;
    public static boolean dialogCancelable;
    public static boolean localeChanged;
    /**
     * Language code read by applyLocale; while null, the activity keeps its current locale.
     */
    public static String language;
    String subtitle;
    String downloadUrl;
    ProgressDialog2 progressDialog;
    static WebView webView;
    static String userAgent;
    
    static {
        DialogController.dialogDismissed = false;
        DialogController.ioErrorText = null;
        DialogController.errorText = null;
        DialogController.messageHtml = null;
        DialogController.dialogCancelable = true;
        DialogController.localeChanged = false;
        DialogController.language = null;
        DialogController.webView = null;
        DialogController.userAgent = null;
    }
    
    DialogController(final Activity activity, final boolean b) {
        this.subtitle = "";
        this.downloadUrl = "";
        this.progressDialog = null;
        DialogController.activity = activity;
        applyLocale();
        // Activity.runOnUiThread runs this task at once when called on the UI thread and queues it
        // otherwise, so progressDialog may still be null right after this line.
        DialogController.activity.runOnUiThread(new DialogShowTask(this));
        final String ioError = DialogController.activity.getString(R$string.string_error_io_exception);
        DialogController.ioErrorText = (ioError.equals("") ? DialogController.activity.getString(R$string.string_error_io_exception) : ioError);
        final String error = DialogController.activity.getString(R$string.string_error_exception);
        DialogController.errorText = (error.equals("") ? DialogController.activity.getString(R$string.string_error_exception) : error);
        final String networkError = DialogController.activity.getString(R$string.string_network_error);
        // The network error text becomes the HTML message that ErrorDialogTask shows.
        DialogController.messageHtml = (networkError.equals("") ? DialogController.activity.getString(R$string.string_network_error) : networkError);
        if (DialogController.activity.getString(R$string.string_downloading).equals("")) {
            DialogController.activity.getString(R$string.string_downloading);
        }
        if (DialogController.activity.getString(R$string.string_download_finish_dialog_successfull).equals("")) {
            DialogController.activity.getString(R$string.string_download_finish_dialog_successfull);
        }
        DialogController.dialogCancelable = true;
    }
    
    public static void applyLocale() {
        if (DialogController.language != null) {
            final Locale locale = new Locale(DialogController.language);
            Locale.setDefault(locale);
            final Configuration configuration = new Configuration();
            configuration.locale = locale;
            // Updating the base context's resources makes later getString calls, including those
            // in this constructor, return text in the chosen language.
            DialogController.activity.getBaseContext().getResources().updateConfiguration(configuration, null);
        }
    }
    
    /**
     * The callback is handed to the alert's listeners and runs when the user closes the alert.
     */
    public final void showDialog(final CancelCallback cancelCallback) {
        if (DialogController.activity != null && this.progressDialog != null) {
            DialogController.activity.runOnUiThread(new DialogHideTask(this));
        }
        if (!DialogController.dialogDismissed) {
            DialogController.activity.runOnUiThread(new ErrorDialogTask(this, cancelCallback));
        }
    }
}

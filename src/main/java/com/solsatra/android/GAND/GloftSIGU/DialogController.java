package com.solsatra.android.GAND.GloftSIGU;

import android.app.Activity;
import android.content.res.Configuration;
import android.webkit.WebView;

import java.util.Locale;

/**
 * Static state shared with the dialog tasks. Constructing it shows the progress dialog on the UI
 * thread.
 */
public final class DialogController
{
    public static Activity activity;
    public static long startTime;
    public static int progressValue;
    public static int progressMax;
    public static boolean dialogDismissed;
    public static String headerText;
    public static String okText;
    public static String messageHtml;
    public static boolean dialogCancelable;
    public static boolean localeChanged;
    public static String language;
    String subtitle;
    String footer;
    ProgressDialog2 progressDialog;
    static WebView webView;
    static String userAgent;
    
    static {
        DialogController.dialogDismissed = false;
        DialogController.headerText = null;
        DialogController.okText = null;
        DialogController.messageHtml = null;
        DialogController.dialogCancelable = true;
        DialogController.localeChanged = false;
        DialogController.language = null;
        DialogController.webView = null;
        DialogController.userAgent = null;
    }
    
    DialogController(final Activity activity, final boolean b) {
        this.subtitle = "";
        this.footer = "";
        this.progressDialog = null;
        DialogController.activity = activity;
        // The locale is applied before the strings are read, so getString returns the chosen
        // language.
        applyLocale();
        DialogController.activity.runOnUiThread(new DialogShowTask(this));
        final String string = DialogController.activity.getString(2131165185);
        DialogController.headerText = (string.equals("") ? DialogController.activity.getString(2131165185) : string);
        final String string2 = DialogController.activity.getString(2131165186);
        DialogController.okText = (string2.equals("") ? DialogController.activity.getString(2131165186) : string2);
        final String string3 = DialogController.activity.getString(2131165187);
        DialogController.messageHtml = (string3.equals("") ? DialogController.activity.getString(2131165187) : string3);
        if (DialogController.activity.getString(2131165188).equals("")) {
            DialogController.activity.getString(2131165188);
        }
        if (DialogController.activity.getString(2131165189).equals("")) {
            DialogController.activity.getString(2131165189);
        }
        DialogController.dialogCancelable = true;
    }
    
    public static void applyLocale() {
        // Null keeps the system locale. Otherwise the process default locale changes too.
        if (DialogController.language != null) {
            final Locale default1 = new Locale(DialogController.language);
            Locale.setDefault(default1);
            final Configuration configuration = new Configuration();
            configuration.locale = default1;
            DialogController.activity.getBaseContext().getResources().updateConfiguration(configuration, null);
        }
    }
    
    public final void showDialog(final CancelCallback cancelCallback) {
        // The progress dialog is hidden first whenever one exists.
        if (DialogController.activity != null && this.progressDialog != null) {
            DialogController.activity.runOnUiThread(new DialogHideTask(this));
        }
        // The error dialog is skipped once the user has dismissed the progress dialog.
        if (!DialogController.dialogDismissed) {
            DialogController.activity.runOnUiThread(new ErrorDialogTask(this, cancelCallback));
        }
    }
}

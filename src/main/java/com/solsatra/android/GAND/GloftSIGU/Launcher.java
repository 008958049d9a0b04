package com.solsatra.android.GAND.GloftSIGU;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher Activity: checks the licence off the UI thread and starts the game Activity only
 * when the check passes; otherwise the app ends.
 */
public class Launcher extends Activity implements Runnable {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LicenseManager.init(this);
        new Thread(this).start();
    }

    @Override
    public void run() {
        final boolean licensed = LicenseChecker.checkLicense();
        runOnUiThread(new Runnable() {
            public void run() {
                if (licensed) {
                    startActivity(new Intent().setClassName(Launcher.this, getPackageName() + LicenseChecker.activityStartSuffix));
                }
                finish();
            }
        });
    }
}

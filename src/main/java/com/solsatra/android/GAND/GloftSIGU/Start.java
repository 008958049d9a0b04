package com.solsatra.android.GAND.GloftSIGU;

import android.os.Bundle;

import app.core.midlet.GameMidlet;

/**
 * The Activity the game runs in, named by the package and LicenseChecker.activityStartSuffix.
 * At launch it sets the update status the build is configured with and runs the version check.
 */
public class Start extends GameMidlet {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UpdateManager.setStatus(Integer.parseInt(getAppProperty(this, "Update-Status")));
        UpdateManager.downloadUpdate(getAppProperty(this, "Update-URL"));
    }
}

package com.solsatra.android.GAND.GloftSIGU;

import app.core.midlet.GameMidlet;

/**
 * The Activity the game runs in, named by the package and LicenseChecker.activityStartSuffix.
 */
public class Start extends GameMidlet {
}

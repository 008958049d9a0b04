/*
 * Handles the update dialog's buttons: confirming always quits the app, while cancelling quits
 * only when getStatus returns 2, 3 or 5.
 */
package com.solsatra.android.GAND.GloftSIGU;

import app.core.midlet.GameMidlet;

public class UpdateListenerImpl implements CancelCallback {

	UpdateListenerImpl(UpdateCheckTask task) {
	}

	@Override
	public final void onConfirm() {
		GameMidlet.instance.quitApp();
	}

	@Override
	public final void onCancel() {
		if (UpdateManager.getStatus() == 2 || UpdateManager.getStatus() == 3 || UpdateManager.getStatus() == 5) {
			GameMidlet.instance.quitApp();
		}
	}
}

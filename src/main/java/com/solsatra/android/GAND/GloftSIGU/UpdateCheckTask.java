package com.solsatra.android.GAND.GloftSIGU;

import app.core.midlet.GameMidlet;

import com.solsatra.android.wrapper.AndroidContextHelper;

final class UpdateCheckTask implements Runnable
{
    private String url;
    
    UpdateCheckTask(String initialURL_) {
    	url = initialURL_;
    }

	@Override
	public final void run() {
		try {
            // Orientation is set at most once per process. Any failure here is ignored so the
            // update check still runs.
            if(!GameMidlet.orientationSet && com.solsatra.android.wrapper.WrapperConfig.useSensorLandscape) {
                GameMidlet.instance.setOrientation("SCREEN_ORIENTATION_SENSOR_LANDSCAPE");
                GameMidlet.orientationSet = true;
            }
        } catch (Exception ex) {
        }
        final DialogController dialogController = new DialogController(GameMidlet.instance, true);
        
        String link = url;
        if (UpdateManager.isBlank(link)) {
        	link = UpdateManager.getDownloadLink();
        }
        // Text before the first "http" is dropped. A link without "http" is kept whole and a
        // missing one is empty; either fails to download and ends in the error dialog.
        final String downloadURL = link == null ? "" : link.substring(Math.max(0, link.indexOf("http")));

        final UpdateListenerImpl updateListenerImpl = new UpdateListenerImpl(this);
        if (AndroidContextHelper.isNetworkAvailable()) {
        	dialogController.downloadUrl = downloadURL.replaceAll("\n", "");

            final Thread downloadThread = new Thread(new UpdateFetchTask(dialogController, updateListenerImpl));
            // 7 is above Thread.NORM_PRIORITY, which is 5.
            downloadThread.setPriority(7);
            downloadThread.start();
        } else {
            // Run UI update directly on UI thread
            DialogController.activity.runOnUiThread(new ErrorDialogTask(dialogController, updateListenerImpl));
        }
	}
}

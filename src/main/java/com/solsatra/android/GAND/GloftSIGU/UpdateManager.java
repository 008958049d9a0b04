/*
 * Keeps auto-update state in the AUTOUPDATE preference section, where the status and link keys get
 * the app's MIDlet-Version appended, so each installed version keeps its own values. handleResult
 * stores a status and, when it is positive, shows a prompt whose positive button passes the stored
 * link to startUpdate. startUpdate then runs UpdateCheckTask on a new thread. downloadUpdate picks
 * a target file, deletes any old copy and starts VersionCheckTask at most once per 20 seconds.
 */
package com.solsatra.android.GAND.GloftSIGU;

import android.app.AlertDialog;
import android.content.Context;
import android.telephony.TelephonyManager;

import app.core.midlet.GameMidlet;

import com.solsatra.android.wrapper.AndroidContextHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class UpdateManager {

	// ==============================================================================================
	// CONSTANTS
	// ==============================================================================================
	private static final String PREFERENCE_UPATE_STATUS                    = "PREFERENCE_UPATE_STATUS_";
	private static final String PREFERENCE_DOWNLOAD_LINK                   = "PREFERENCE_DOWNLOAD_LINK";
	/**
	 * When the value under this key plus the version is 3, getStatus returns 3 whatever the
	 * ordinary status key holds.
	 */
	private static final String PREFERENCE_VERSION_BLOCKING_FORCE_TO_UPDATE= "PREFERENCE_VERSION_BLOCKING_FORCE_TO_UPDATE_";
	private static final String PREFERENCE_KEY_GAME_LAUNCHES    		   = "PREFERENCE_KEY_GAME_LAUNCHES";
    private static final String PREF_SECTION                               = "AUTOUPDATE";
	
	
	// ==============================================================================================
	// VARIABLES
	// ==============================================================================================

	static int     lastErrorCode              = -6;
	static String  downloadUrl                = "";
    
    /**
     * Kept only in memory; starting at 0 means the first downloadUpdate call always passes the
     * 20-second check.
     */
    private static long lastDownloadTime = 0;
    
    /**
     * These caches are filled only while null, so later readSimInfo calls keep the first values; a
     * blank operator value is replaced by the SIM state label.
     */
    static String networkOperator = null;
    static String networkOperatorName = null;
    static String simOperator = null;
    static String simOperatorName = null;
    static String networkCountryIso = null;
    static String simCountryIso = null;
    static boolean roaming;

    /**
     * Lines are joined with no separator, so "a\nb" gives "ab", and a null stream gives "". On a
     * read error the trace is printed and the text read so far is returned. The stream is closed
     * in finally, and an IOException from close propagates.
     */
    static String readStream(InputStream inputStream_) throws IOException {
    	String readedString_ = "";

    	if (inputStream_ != null) {
    	StringBuilder stringBuilder_ = new StringBuilder();
    	    try {
    	        BufferedReader bufferedReader_ = new BufferedReader(
    	                new InputStreamReader(inputStream_, "UTF-8"));

    	        for (String line_; (line_ = bufferedReader_.readLine()) != null;) {
    	        	stringBuilder_.append(line_);
    	        }
    	    } catch (Exception e_) {
    	    	e_.printStackTrace();
    	    } finally {
    	        inputStream_.close();
    	    }
    	    readedString_ = stringBuilder_.toString();
    	}
    	return readedString_;
    }
    
    public static boolean isAutoUpdateEnabled() {
        return autoUpdateEnabled;
    }

    /**
     * Returns null when no link has been stored for the current version, since null is the default
     * passed in.
     */
    public static String getDownloadLink() {
        return AndroidContextHelper.getPreferenceString(PREFERENCE_DOWNLOAD_LINK + GameMidlet.getAppProperty(GameMidlet.instance, "MIDlet-Version"), null, PREF_SECTION);
    }
    
    public static void readSimInfo() {
    	TelephonyManager telephony = (TelephonyManager) com.solsatra.android.wrapper.AndroidContextHelper.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    	
    	String simState;
    	// Only absent, PIN-locked and PUK-locked SIMs get their own label; every other state, a
    	// ready SIM included, falls to SIM_ERROR_UNKNOWN.
    	switch (telephony.getSimState()) {
    	case TelephonyManager.SIM_STATE_ABSENT:
    		simState = "SIM_ABSENT";
    		break;
    	case TelephonyManager.SIM_STATE_PIN_REQUIRED:
    		simState = "SIM_PIN_REQUIRED";
    		break;
    	case TelephonyManager.SIM_STATE_PUK_REQUIRED:
    		simState = "SIM_PUK_REQUIRED";
    		break;
    	case TelephonyManager.SIM_STATE_UNKNOWN:
    	default:
    		simState = "SIM_ERROR_UNKNOWN";
    		break;
		}
    	
    	if (networkOperator == null) {
    		networkOperator = telephony.getNetworkOperator();
    	}
    	if (networkOperator.trim().length() == 0) {
    		networkOperator =  simState;
    	}
    	if (networkOperatorName == null) {
    		networkOperatorName = telephony.getNetworkOperatorName();
    	}
    	if (networkOperatorName.trim().length() == 0) {
    		networkOperatorName =  simState;
    	}
    	
    	if (simOperator == null) {
    		simOperator = telephony.getSimOperator();
    	}
    	if (simOperator.trim().length() == 0) {
    		simOperator =  simState;
    	}
    	if (simOperatorName == null) {
    		simOperatorName = telephony.getSimOperatorName();
    	}
    	if (simOperatorName.trim().length() == 0) {
    		simOperatorName =  simState;
    	}
    	
    	if (networkCountryIso == null) {
    		networkCountryIso = telephony.getNetworkCountryIso();
    	}
    	if (simCountryIso == null){
    		simCountryIso = telephony.getSimCountryIso();
    	}
    	

    	
    	roaming = telephony.isNetworkRoaming();
    }

    /**
     * The starting 3 is replaced in both branches: a forced value of 3 keeps it, otherwise the
     * stored status for this version is returned, 0 when none was saved.
     */
    public static int getStatus() {
		int statusResult = 3;
        String version = GameMidlet.getAppProperty(GameMidlet.instance, "MIDlet-Version");
        if (AndroidContextHelper.getPreferenceInt(PREFERENCE_VERSION_BLOCKING_FORCE_TO_UPDATE + version, 0, PREF_SECTION) == 3) {
            statusResult = 3;
        } else {
			statusResult = AndroidContextHelper.getPreferenceInt(PREFERENCE_UPATE_STATUS + version, 0, PREF_SECTION);
			AndroidContextHelper.getPreferenceInt(PREFERENCE_KEY_GAME_LAUNCHES, 0, PREF_SECTION);
        }
		return statusResult;
	}

    /**
     * Stores the value as given, so -6 is saved as -6 here, while storeStatus would save 0 under
     * the same key.
     */
    public static void setStatus(int status) {
    	AndroidContextHelper.savePreference(PREFERENCE_UPATE_STATUS + GameMidlet.getAppProperty(GameMidlet.instance, "MIDlet-Version"), Integer.valueOf(status), PREF_SECTION);
    }

    // Stores the update status, negative values are stored as 0
    static void storeStatus(int status) {
    	String version = GameMidlet.getAppProperty(GameMidlet.instance, "MIDlet-Version");
    	int value = status < 0 ? 0 : status;
    	AndroidContextHelper.savePreference(PREFERENCE_UPATE_STATUS + version, Integer.valueOf(value), PREF_SECTION);
    }

    /**
     * A null or blank URL is allowed, because UpdateCheckTask then falls back to getDownloadLink.
     */
    public static void startUpdate( String initialURL_ ){
    	new Thread(new UpdateCheckTask(initialURL_)).start();
    }

    /**
     * Matching ignores case, so "cn" becomes "ZH"; any other code, such as "fr", is stored
     * unchanged with its case, and a null locale throws NullPointerException.
     */
    public static void setLocale(String newLocale){
    	if (newLocale.equalsIgnoreCase("CN")) {
    		newLocale = "ZH";
		}else if (newLocale.equalsIgnoreCase("ES_LATAM")) {
			newLocale = "EC";
		}else if (newLocale.equalsIgnoreCase("NL")) {
			newLocale = "ID";
		}else if (newLocale.equalsIgnoreCase("CZ")) {
			newLocale = "ZT";
		}
    	DialogController.language = newLocale;
    }
    
    public static void downloadUpdate(String link) {
    	String fileName = GameMidlet.getAppProperty(GameMidlet.instance, "MIDlet-Name");

		// For MIDlet-Name "My Game!" the steps give "MyGame!.apk", then "MyGame_.apk" once
		// characters outside letters, digits, dot and hyphen become underscores, then
		// "MyGame_.bin".
		fileName = fileName.replaceAll(" ", "") + ".apk";
		fileName = fileName.replaceAll("[^a-zA-Z0-9.-]", "_");
		fileName = fileName.replaceAll(".apk", ".bin");
		StoragePaths.fileName = fileName;
    	
		/*
    	 * Before the download, if there previously is a file with this name, it will be removed
		 */
    	File baseFile_ = (File) android.support.v4.content.a_2.c().get("sdCard");
    	if (baseFile_ != null) {
    		StoragePaths.downloadDir = baseFile_.getPath();
    	}else{
    		/*
    		 * Otherwise use the default SD card path
    		 */
    		StoragePaths.downloadDir = "/storage/sdcard0";
    	}
    	
    	StoragePaths.downloadDir += "/Android/data/"+ AndroidContextHelper.getActivity().getApplicationContext().getPackageName() + "/files/"; 
    	StoragePaths.downloadDir += "download/";
    	
        // On API level 23 and above the path built so far is discarded and the app's external
        // files directory is used, still ending in download/.
        if( android.os.Build.VERSION.SDK_INT > 22 ){
	        StoragePaths.downloadDir = "";
	        StoragePaths.downloadDir += "" + AndroidContextHelper.getContext().getExternalFilesDir(null);
	        StoragePaths.downloadDir += "/download/";
	    }
    	// Deleting first removes a file left by an earlier attempt even when the 20-second check
    	// below skips the new download.
    	File fileToRemove = new File( StoragePaths.downloadDir + fileName);
    	if (fileToRemove.exists()) {
    		fileToRemove.delete();
    	}
    	
    	AndroidContextHelper.getPreferenceInt(PREFERENCE_KEY_GAME_LAUNCHES, 0, PREF_SECTION);
		
		/*
		 * At least 20 seconds are waited between two attempts to download the game
		 */
    	if( (System.currentTimeMillis() - lastDownloadTime) >= 20000){
			/*
			 * Store the time of the download and start downloading
			 */
    		lastDownloadTime = System.currentTimeMillis();
    		new Thread(new VersionCheckTask(link)).start();
    	}
    }
    
    static boolean isBlank(String checkString) {
        // The literal text "null" counts as blank, while "NULL" does not, because equals is
        // case-sensitive.
        return checkString == null ||
                    checkString.length() == 0 ||
                        checkString.equals("null") ||
                            checkString.trim().length() == 0;
    }
    
    /**
     * Stores the status VersionCheckTask worked out; a positive one means an update was found, and
     * the player is asked whether to get it with the stored link; declining cancels the update as
     * UpdateListenerImpl does.
     */
    static void handleResult(int status) {
    	storeStatus(status);
    	if (status > 0) {
    		// The activity is set first because the dialog lambda reads it. Android builds dialogs
    		// on the UI thread, hence runOnUiThread. The positive button reads the stored link at
    		// click time.
    		DialogController.activity = GameMidlet.instance;
    		DialogController.applyLocale();
    		DialogController.activity.runOnUiThread(() -> new AlertDialog.Builder(DialogController.activity)
    				.setTitle(DialogController.activity.getString(R$string.MIDlet_Name))
    				.setMessage(DialogController.activity.getString(R$string.string_ask_new_version))
    				.setPositiveButton(DialogController.activity.getString(R$string.string_button_update), (dialog, which) -> startUpdate(getDownloadLink()))
    				.setNegativeButton(DialogController.activity.getString(R$string.string_button_cancel), (dialog, which) -> new UpdateListenerImpl(null).onCancel())
    				.show());
    	}
    }

    /**
     * Saves under the same version-suffixed key that getDownloadLink reads, so a link stored by
     * one app version is not seen by another.
     */
    public static void setDownloadLink(String link) {
    	AndroidContextHelper.savePreference(PREFERENCE_DOWNLOAD_LINK + GameMidlet.getAppProperty(GameMidlet.instance, "MIDlet-Version"), link, PREF_SECTION);
    }

	/**
	 * Public and mutable; isAutoUpdateEnabled returns it, and it stays false until some code sets
	 * it.
	 */
	public static boolean autoUpdateEnabled = false;
}

/*
 * Builds the support URL from the URL-SUPPORT config property, appending values read from the
 * record store named by RMS_KEYS[7] when one is stored. rmsLoad opens that store, creating it if
 * needed, returns record 1 as a string or null, and then always attempts to close it. A missing
 * property, or any exception inside getSupportUrl, leaves the result null.
 */
package com.solsatra.android.GAND.GloftSIGU;

import compat.storage.rms.RecordStorage;

public final class PaySms {
	private static String[] RMS_KEYS = { "rmsSMS", "Cm1zY2", "rmsPackageId",
			"rmsAvailableProfiles", "rmsRedeemUnlocked", "rmsItemType",
			"rmsUnlocked", "rmsMoneySpent", "rmsCurrentRegion",
			"rmsCurrentCarrier", "Cm1zY1", "rmsSMSCnt", "rmsLastBillingType",
			"rmsLastAmount", "CreditCard" };

	private static String[] SUPPORTED_PAYMENT_TYPES = { "Cash", "Coin" };

	private static boolean initialized = false;

	private static String[] VS_CODES = { "2124", "2126", "2128", "2130",
			"3501", "3503", "3505", "3507", "3509", "3511" };

	private static int[] GEM_AMMOUNTS = { 199, 399, 999, 1999, 2999, 3999 };

	private static String[] VS_CODES_FR_FR= { "5133",
			"5031", "5033", "5135", "5229", "5231" };

	private static String[] VS_CODES_EN_US = { "1152", "1154", "1049",
			"1156", "2741", "2743", "2745", "2878" };

	private static int[] GEM_AMMOUNTS_RUSSIA = { 100, 110, 120, 130, 140, 150 };
	private static int[] COIN_AMMOUNTS_RUSSIA = { 25, 50, 100, 150 };
	
	private static String[] VS_CODES_GEMS = { "1104", "1106", "1108", "1110" };
	
	private static String[] VS_CODES_RUSSIA = { "5222", "5220", "5218", "5216" }; 

	private static String rmsLoad(String rms) {
		String result = null;

		try {
			// Only the first record is read; an empty store or any exception gives null.
			RecordStorage recordStore = RecordStorage.open(rms, true);
			if (recordStore.getRecordCount() > 0) {
				byte[] data = recordStore.getRecord(1);
				byte[] arrayOfByte = data;

				if (arrayOfByte != null)
					result = new String(data);

			}
		} catch (Exception e) {
			(new StringBuffer("PaySMS.rmsLoad: Exception: ")).append(rms)
					.append(" ").append(e.toString()).toString();
		}

		try {
			RecordStorage.close();
		} catch (Exception ex) {
			(new StringBuffer("PaySMS.rmsLoad: Exception: ")).append(rms)
					.append(" ").append(ex.toString()).toString();
		}
		return result;
	}
 
	public static String getSupportUrl() {
		String url = null;
		try {
			String baseUrl = GameEngine.config.getProperty("URL-SUPPORT");
			if (baseUrl != null) {
				String smsCount = rmsLoad(RMS_KEYS[7]);
				// A stored value such as "123_en" splits at its first underscore into "123",
				// passed through formatBr64 and encodeBytes as extra_1, and "en" as extra_2; a
				// value with no underscore makes substring throw, so null is returned.
				if (smsCount != null && !smsCount.equals("")) {
					String strGgi = smsCount.substring(0,
							smsCount.indexOf('_'));
					String locale = smsCount.substring(smsCount.indexOf('_') + 1);
					byte[] crtGgi = GameEngine.formatBr64(strGgi.getBytes(), "SUPPORT_KEY_PLACEHOLDER", true);
					url = baseUrl + "&extra_1=" + GameEngine.encodeBytes(crtGgi) + "&extra_2=" + locale;
				} else {
					// An empty or absent stored value yields the bare base URL.
					url = baseUrl;
				}
			}

		} catch (Exception e) {
			
		}
		return url;
	}

}// PaySms

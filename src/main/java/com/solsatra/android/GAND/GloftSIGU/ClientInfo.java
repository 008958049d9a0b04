/*
 * Collects client identity fields for one game id, most of them read from TrackingManager getters.
 */
package com.solsatra.android.GAND.GloftSIGU;

public final class ClientInfo {
	String gameId;
	String deviceId;
	String clientType;
	String sdkVersion;
	int platformVersion;
	int protocolVersion;

	public ClientInfo(String gameId) {
		this.gameId = gameId;
		this.deviceId = TrackingManager.getGameVersion();
		this.platformVersion = TrackingManager.getGgi();
		this.clientType = "Java-GLOTv3";
		this.sdkVersion = TrackingManager.getServerConfig();
		// Keeps the config string from index 7 on; a shorter string throws.
		this.sdkVersion = sdkVersion.substring(7);
		this.protocolVersion = Integer.valueOf("330");
	}
}

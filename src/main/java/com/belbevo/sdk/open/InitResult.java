/*
 * A plain result holder for initialisation, carrying an app id, a game address and an area id,
 * each set through setters.
 */
package com.belbevo.sdk.open;

/**
 * 初始化返回值
 */
public class InitResult {
	private String appId; 		//appId
	private String gameUrl; 	//游戏地址
	private String areaId; 	    //渠道区服号

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getGameUrl() {
		return gameUrl;
	}

	public void setGameUrl(String gameUrl) {
		this.gameUrl = gameUrl;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	@Override
	public String toString() {
		return "InitResult{" +
				"appId='" + appId + '\'' +
				", gameUrl='" + gameUrl + '\'' +
				", areaId='" + areaId + '\'' +
				'}';
	}
}

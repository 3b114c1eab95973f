/*
 * Keeps process-wide static settings and SDK payloads for a web game: remote URLs joined from a
 * root plus file paths, a game version cached in SharedPreferences, and ids read from manifest
 * meta-data by init. The login, role and pay objects are shared static state that must be filled
 * in order: loginInfo has to be assigned before initRoleInfo reads its open id, and roleInfo must
 * exist before initPayInfo copies its server and role ids. Keys missing from the incoming JSON
 * fall back to fixed defaults.
 */
package com.smart.game;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.belbevo.sdk.open.CollectInfo;
import com.belbevo.sdk.open.PayConfig;
import com.belbevo.sdk.open.UserInfo;
import com.smart.utils.AppUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏地址、版本及SDK相关数据
 *
 */
public class SmartData {
	static UserInfo loginInfo ;
	static CollectInfo roleInfo;
	static PayConfig payInfo;

	// 游戏配置文件地址
	static String gameCfgUrl = "https://assets.example/config/version_ewan_and.json";
	// 游戏根地址
	static String gameRoot = "https://assets.example/web/ewan";
	// 游戏文件夹
	static String gamePath = "web/ewan";
	// 主页地址
	static String gameHtml = "index_ewan.html";
	// 版本信息文件
	static String versionFile = "init/config/version.json";
	// 内置版本
	static String localVersion = "1.0.1";
	//游戏id
	static String gameId = "";
	//签名key
	static String signKey = "";
	//包id
	static String packageId = "";
	//平台 1安卓
	static String platform = "";
	//渠道
	static String channel = "";

	//目录
	static String APP_CACHE_DIRNAME = "SmartCache";
	// 游戏本地配置名称
	static String SAVE_PREF_NAME = "SmartGame";
	// 版本号
	static String GAME_VER_KEY = "GAME_VERSION";

	/**
	 * Until this runs, gameId, signKey and packageId stay "", and channel is never set here.
	 */
	public static void init(Activity ctx){
		platform = "1";
		gameId = AppUtil.getMetaData(ctx,"EWAN_APP_ID");
		signKey = AppUtil.getMetaData(ctx,"EWAN_SIGN_KEY");
		packageId = AppUtil.getMetaData(ctx,"EWAN_PACKET_ID");
	}
	// 获取游戏地址
	static String getGameUrl() {
		// Joins root and page with one slash, giving gameRoot followed by "/index_ewan.html".
		return gameRoot + "/" + gameHtml;
	}

	// 获取版本配置地址
	static String getVersionUrl() {
		return gameRoot + "/" + versionFile;

	}

	// 获取游戏文件路径
	static String getAppCachePath(Activity ctx) {
		// Points inside the app's private files directory, so the path ends in "/SmartCache".
		return ctx.getFilesDir().getAbsolutePath() + "/" + APP_CACHE_DIRNAME;
	}

	// 获取游戏版本
	static String getGameVersion(Activity ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(SAVE_PREF_NAME,
				Context.MODE_PRIVATE);
		// Returns the built-in localVersion "1.0.1" until a version has been saved.
		return sp.getString(GAME_VER_KEY, localVersion);
	}

	// 保存游戏版本
	static void saveGameVersion(Activity ctx, String ver) {
		SharedPreferences sp = ctx.getSharedPreferences(SAVE_PREF_NAME,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// A null or empty version removes the key, so the next getGameVersion falls back to
		// localVersion.
		if (!TextUtils.isEmpty(ver)) {
			editor.putString(GAME_VER_KEY, ver);
		} else {
			editor.remove(GAME_VER_KEY);
		}
		// commit writes synchronously before returning; its boolean result is ignored.
		editor.commit();
	}

	static void initRoleInfo(String param){
		try {
			// A JSONException is swallowed: if parsing fails here roleInfo keeps its earlier
			// value, while a later failure leaves the new, partly filled object.
			JSONObject conf = new JSONObject(param);
			roleInfo = new CollectInfo();
			roleInfo.setEventType(conf.has("type") ? conf.getInt("type") : 0);
			// Throws NullPointerException if loginInfo has not been assigned yet.
			roleInfo.setOpenId(loginInfo.getOpenId());
			roleInfo.setRoleId(conf.has("roleId") ? conf.getString("roleId") : "1");
			roleInfo.setRoleName(conf.has("roleName") ? conf.getString("roleName") : "1");
			roleInfo.setLevel(conf.has("roleLv")?conf.getString("roleLv"):"");
			roleInfo.setServerId(conf.has("serverId")?conf.getString("serverId"):"1");
			roleInfo.setServerName(conf.has("serverName")?conf.getString("serverName"):"1服");

			// Only a "time" key produces an extra map with key "lvuptime"; otherwise null is
			// passed as the extra parameters.
			if(conf.has("time")){
				Map<String,String> extra = new HashMap<String, String>();
				extra.put("lvuptime",conf.getString("time"));
				roleInfo.addExtraParams(extra);
			}else{
				roleInfo.addExtraParams(null);
			}

		}catch (JSONException e){

		}
	}

	static void initPayInfo(String param){
		try {
			// Malformed JSON throws here, and the catch below clears payInfo, so no previous order stays.
			JSONObject conf = new JSONObject(param);
			payInfo = new PayConfig();
			payInfo.setPrice(conf.has("price")?conf.getString("price"):"");
			// Needs a prior initRoleInfo; a null roleInfo throws NullPointerException, which this
			// catch does not handle.
			payInfo.setServerId(roleInfo.getServerId());
			payInfo.setRoleId(roleInfo.getRoleId());
			payInfo.setSign(conf.has("sign")?conf.getString("sign"):"");
			payInfo.setQuantity(conf.has("count")?conf.getLong("count"):1L);
			payInfo.setProductId(conf.has("productId")?conf.getString("productId"):"1");
			payInfo.setProductName(conf.has("productName")?conf.getString("productName"):"游戏币");
			payInfo.setCustomInfo(conf.has("orderId")?conf.getString("orderId"):"");

		}catch (JSONException e){
			// A wrongly typed value, such as a non-numeric "count" for getLong, also ends here.
			payInfo = null;
		}
	}
}

/*
 * Entry points that turn SDK events (activation, init and each ad lifecycle step) into request
 * parameter maps and hand them to a request object on a background thread. Each call builds a
 * fresh TreeMap of device and app fields in buildCommonParams, then adds a protocol code from
 * UrlConfig and the fields specific to the call. runAsync then submits a Runnable that constructs
 * an ActivationApi, InitApi or CommonApi and calls send. Parameters are gathered on the caller's
 * thread, while the HTTP exchange runs on ThreadPool. Ad reports go to the URL that InitApi last
 * recorded and are encrypted with the InitData it stored, so init is expected to succeed before
 * them.
 */
package com.elnodex.api;

import android.content.Context;

import com.elnodex.action.AppHelper;
import com.elnodex.action.GlobalDataManager;
import com.elnodex.api.request.ActivationApi;
import com.elnodex.api.request.CommonApi;
import com.elnodex.api.request.InitApi;
import com.elnodex.bean.ActivationData;
import com.elnodex.bean.GlobalData;
import com.elnodex.bean.InitData;
import com.elnodex.constant.SdkConstants;
import com.elnodex.utils.AdLog;
import com.elnodex.utils.AppInfo;
import com.elnodex.utils.DeviceInfo;
import com.elnodex.utils.HashUtils;
import com.elnodex.utils.SpUtils;
import com.elnodex.utils.SysInfo;
import com.elnodex.utils.ThreadPool;

import java.util.Map;
import java.util.TreeMap;

public class SdkApi {

	private static final String TAG = AdLog.buildTag("SDKApi");

	/**
	 * Parameter names as sent in the request body; the builders below mostly write the same
	 * strings as literals.
	 */
	private static final String KEY_APP_ID =  "appid";
	private static final String KEY_LANGUAGE = "language";
	private static final String KEY_OAID =  "oaid";
	private static final String KEY_PROTOCOL = "protocol";
	private static final String KEY_PLAT = "plat";
	private static final String KEY_SDK_VERSION_ID = "sdkversionid";
	private static final String KEY_SDK_VERSION = "sdkversion";

	private static final String KEY_TARGET_SDK_VERSION =  "targetsdkversion";
	private static final String KEY_APP_NAME =  "appname";
	private static final String KEY_PACKAGE_NAME =  "packagename";
	private static final String KEY_CONNECT_TYPE =  "connecttype";
	private static final String KEY_RESOLUTION =  "resolution";
	private static final String KEY_DEVICE_CODE =  "devicecode";
	private static final String KEY_IMEI =  "imei";
	private static final String KEY_IMSI =  "imsi";
	private static final String KEY_MAC =  "mac";

	private static final String KEY_IOS_FLAG =  "iosflag";
	private static final String KEY_SIGN =  "sign";
	private static final String KEY_OPEN_ID =  "openid";
	private static final String KEY_AD_TYPE =  "adtype";
	private static final String KEY_AD_PLAT =  "adplat";
	private static final String KEY_CODE_BIT =  "codebit";
	private static final String KEY_STATUS =  "status";
	private static final String KEY_GAME_VERSION_ID =  "gameversionid";
	private static final String KEY_GAME_VERSION =  "gameversion";
	private static final String KEY_SYS_VERSION_ID =  "sysversionid";
	private static final String KEY_SYS_VERSION =  "sysversion";
	private static final String KEY_MODEL =  "model";
	private static final String KEY_AD_PLAT_APP_ID =  "adplatappid";

	/**
	 * When AppHelper reports the device as activated, nothing is sent. The callback instead gets,
	 * synchronously on the caller's thread, an ActivationData holding what SpUtils returns for
	 * "SuperSdkActivation" (empty string if absent). Otherwise a signed activation request is
	 * sent, and ActivationApi stores the new content under that same key on success.
	 */
	public static void activate(Context context, ApiCallback<ActivationData> apiCallback) {

		if (AppHelper.isActivated(context)) {
			AdLog.warn(TAG, "activate: 设备已激活,无需再次激活");
			// A null callback is allowed; the stored content is then not even read.
			if (apiCallback != null) {

				ActivationData data = new ActivationData();
				data.setContent(SpUtils.getInstance(context).getString("SuperSdkActivation", ""));
				apiCallback.onSuccess(data);
			}

			return;
		}

		// Built on the caller's thread, so every device and app lookup in buildCommonParams runs
		// there, not on the pool.
		Map<String, String> params = buildCommonParams(context);
		params.put("protocol", String.valueOf(UrlConfig.PROTOCOL_ACTIVATE));
		// Only activation and init carry a sign; the ad reports below are sent without one.
		params.put("sign", getSign(context));
		runAsync(new Runnable() {
			@Override
			public void run() {

				// A new request object per call, so its failure counter and saved parameters
				// belong to this call alone.
				new ActivationApi(context, UrlConfig.PROTOCOL_ACTIVATE, apiCallback).send(params);
			}
		});
	}

	/**
	 * Sends the signed init request. On success InitApi stores the returned InitData and the URL
	 * it used in GlobalData, which later reports rely on for their cipher key and base URL.
	 */
	public static void init(Context context, ApiCallback<InitData> apiCallback) {

		Map<String, String> params = buildCommonParams(context);
		params.put("protocol", String.valueOf(UrlConfig.PROTOCOL_INIT));
		params.put("sign", getSign(context));
		runAsync(new Runnable() {
			@Override
			public void run() {

				new InitApi(context, UrlConfig.PROTOCOL_INIT, apiCallback).send(params);
			}
		});
	}

	/**
	 * Reports that an ad was shown. Like the other report methods, it sends the common fields plus
	 * openid, codebit (the codeId), adplat and adtype through a CommonApi, unsigned.
	 */
	public static void reportAdShow(Context context, String codeId, String openId, int adType, ApiCallback<Void> apiCallback) {

		Map<String, String> params = addAdParams(context, openId, codeId, buildCommonParams(context));
		params.put("protocol", String.valueOf(UrlConfig.PROTOCOL_AD_SHOW));
		params.put("adtype", String.valueOf(adType));

		runAsync(new Runnable() {
			@Override
			public void run() {

				// The three-argument constructor leaves retryOnFail false, so a failure reaches
				// apiCallback.onError after a single attempt.
				new CommonApi(context, UrlConfig.PROTOCOL_AD_SHOW, apiCallback).send(params);
			}
		});
	}

	/**
	 * Sent when an ad is requested from the ad network, before its answer.
	 */
	public static void reportLoad(Context context, String codeId, String openId, int adType, ApiCallback<Void> apiCallback) {

		Map<String, String> params = addAdParams(context, openId, codeId, buildCommonParams(context));
		params.put("protocol", String.valueOf(UrlConfig.PROTOCOL_AD_LOAD));
		params.put("adtype", String.valueOf(adType));

		runAsync(new Runnable() {
			@Override
			public void run() {

				new CommonApi(context, UrlConfig.PROTOCOL_AD_LOAD, apiCallback).send(params);
			}
		});
	}

	/**
	 * Sent when the ad network has delivered an ad.
	 */
	public static void reportLoadSuccess(Context context, String codeId, String openId, int adType, ApiCallback<Void> apiCallback) {

		Map<String, String> params = addAdParams(context, openId, codeId, buildCommonParams(context));
		params.put("protocol", String.valueOf(UrlConfig.PROTOCOL_AD_LOAD_SUCCESS));
		params.put("adtype", String.valueOf(adType));

		runAsync(new Runnable() {
			@Override
			public void run() {

				new CommonApi(context, UrlConfig.PROTOCOL_AD_LOAD_SUCCESS, apiCallback).send(params);
			}
		});
	}

	public static void reportAdClose(Context context, String codeId, String openId, int adType, ApiCallback<Void> apiCallback) {

		Map<String, String> params = addAdParams(context, openId, codeId, buildCommonParams(context));
		params.put("protocol", String.valueOf(UrlConfig.PROTOCOL_AD_CLOSE));
		params.put("adtype", String.valueOf(adType));

		runAsync(new Runnable() {
			@Override
			public void run() {

				new CommonApi(context, UrlConfig.PROTOCOL_AD_CLOSE, apiCallback).send(params);
			}
		});
	}

	public static void reportAdClick(Context context, String codeId, String openId, int adType, ApiCallback<Void> apiCallback) {

		Map<String, String> params = addAdParams(context, openId, codeId, buildCommonParams(context));
		params.put("protocol", String.valueOf(UrlConfig.PROTOCOL_AD_CLICK));
		params.put("adtype", String.valueOf(adType));

		runAsync(new Runnable() {
			@Override
			public void run() {

				new CommonApi(context, UrlConfig.PROTOCOL_AD_CLICK, apiCallback).send(params);
			}
		});
	}

	/**
	 * Same shape as the other reports, with the integer status added as the "status" field next to
	 * adtype.
	 */
	public static void reportAdStatus(Context context, String codeId, String openId, int status, int adType, ApiCallback<Void> apiCallback) {

		Map<String, String> params = addAdParams(context, openId, codeId, buildCommonParams(context));
		params.put("protocol", String.valueOf(UrlConfig.PROTOCOL_AD_STATUS));
		params.put("status", String.valueOf(status));
		params.put("adtype", String.valueOf(adType));

		runAsync(new Runnable() {
			@Override
			public void run() {

				new CommonApi(context, UrlConfig.PROTOCOL_AD_STATUS, apiCallback).send(params);
			}
		});
	}

	public static void reportAdReward(Context context, String codeId, String openId, int adType, ApiCallback<Void> apiCallback) {

		Map<String, String> params = addAdParams(context, openId, codeId, buildCommonParams(context));
		params.put("protocol", String.valueOf(UrlConfig.PROTOCOL_AD_REWARD));
		params.put("adtype", String.valueOf(adType));

		runAsync(new Runnable() {
			@Override
			public void run() {

				new CommonApi(context, UrlConfig.PROTOCOL_AD_REWARD, apiCallback).send(params);
			}
		});
	}

	/**
	 * The sign depends only on the app id and sign key joined with "|", not on the request
	 * parameters, so it is the same for every call made with the same GlobalData. For app id "A"
	 * and key "K" the hashed input is "A|K".
	 */
	private static String getSign(Context context) {

		GlobalData globalData = GlobalDataManager.getInstance().getGlobalData(context);
		return HashUtils.hashString(globalData.getAppId() + "|" + globalData.getSignKey());
	}

	/**
	 * Mutates and returns the map it is given; context is not used. adplat is always "3", and the
	 * codeId travels under the name codebit.
	 */
	private static Map<String, String> addAdParams(Context context, String openId, String codeId, Map<String, String> params) {
		params.put("openid", openId);
		params.put("codebit", codeId);
		params.put("adplat", "3");
		return params;
	}

	/**
	 * A TreeMap keeps keys in alphabetical order, so buildQuery in ApiBase emits them as
	 * adplatappid, appid, appname and so on, whatever the insertion order. A lookup that returns
	 * null or empty is still sent, as "key=".
	 */
	private static Map<String, String> buildCommonParams(Context context) {

		Map<String, String> params = new TreeMap<>();
		GlobalData globalData = GlobalDataManager.getInstance().getGlobalData(context);

		params.put("appid", globalData.getAppId());
		params.put("devicecode", DeviceInfo.getAndroidId(context));
		params.put("imei", DeviceInfo.getImei(context));
		params.put("imsi", DeviceInfo.getImsi(context));
		params.put("mac", DeviceInfo.getMacAddress(context));
		params.put("sdkversionid", String.valueOf(SdkConstants.Version.SDK_VERSION_CODE));
		params.put("sdkversion", SdkConstants.Version.SDK_VERSION_NAME);
		params.put("sysversionid", String.valueOf(SysInfo.getSdkInt()));
		params.put("sysversion", SysInfo.getRelease());
		params.put("gameversion", AppInfo.getVersionName(context));
		params.put("gameversionid", String.valueOf(AppInfo.getVersionCode(context)));
		params.put("appname", AppInfo.getAppName(context));
		params.put("packagename", context.getPackageName());
		// language carries the region code, plat the default region code and connecttype the
		// carrier name.
		params.put("language", DeviceInfo.getRegionCode());
		params.put("connecttype", DeviceInfo.getCarrierName(context));
		params.put("model", DeviceInfo.getModel());
		params.put("resolution", DeviceInfo.getScreenSize(context));
		params.put("plat", DeviceInfo.getDefaultRegionCode());
		// iosflag is fixed at "0" for every request built here.
		params.put("iosflag", "0");
		params.put("targetsdkversion", String.valueOf(SysInfo.getTargetSdkVersion(context)));
		params.put("oaid", AppHelper.getOaid(context));
		params.put(KEY_AD_PLAT_APP_ID, globalData.getTtAppId());

		return params;
	}

	/**
	 * Every public method goes through here with the background flag set, so requests always leave
	 * the caller's thread.
	 */
	private static void runAsync(Runnable runnable) {

		runTask(runnable, true);
	}

	/**
	 * A null runnable is ignored. With isBackgroundTask false the runnable would run inline on the
	 * current thread, including its whole network exchange.
	 */
	private static void runTask(Runnable runnable, boolean isBackgroundTask) {

		if (runnable == null) {
			return;
		}

		if (isBackgroundTask) {

			ThreadPool.getInstance().execute(runnable);
	    }
		else {

			runnable.run();
	    }
	}
}

/*
 * Holds the static configuration and session state for a game shell that loads web content:
 * resource and config URLs, IDs read from the app manifest by init, the game version kept in
 * SharedPreferences, and the SDK objects for login, role and payment. The three SDK objects depend
 * on each other in a fixed order. initRoleInfo reads loginInfo, and initPayInfo copies the server
 * and role IDs from roleInfo. So loginInfo must be set before initRoleInfo runs, and initRoleInfo
 * must run before initPayInfo.
 */
package com.smart.yijos.mimeno;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belbevo.sdk.open.CollectInfo;
import com.belbevo.sdk.open.PayConfig;
import com.belbevo.sdk.open.UserInfo;
import com.smart.utils.AppUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartData {

    static String gameCfgUrl = "https://cdn.example/config/version_ewan_and.json";//文案和版本文件
    static String gameRoot = "https://cdn.example/web/ewan";//游戏资源根链接
    static String gamePath = "web/ewan";//游戏资源本地路径
    static String gameHtml = "index_ewan.html";//游戏主页面文件
    static String versionFile = "init/config/version.json";//游戏版本文件

    /**
     * Fallback version that getGameVersion returns when no version has been saved yet.
     */
    static String localVersion = "1.0.1";//游戏本地版本

    static String gameId = "";//游戏ID
    static String signKey = "";//签名key
    static String packageId = "";//包ID
    static String platform = "";//1:Android  2:IOS
    static String channel = "";//渠道名

    static String APP_CACHE_DIRNAME = "SmartCache";//本地缓存文件名
    static String SAVE_PREF_NAME = "SmartGame";//配置保存名
    static String GAME_VER_KEY = "GAME_VERSION";

    static UserInfo loginInfo;
    static CollectInfo roleInfo;
    static PayConfig payInfo;

    /**
     * Must run before the IDs are used; until then gameId, signKey, packageId and platform stay
     * empty strings.
     */
    public static void init(Activity activity) {
        platform = "1";
        gameId = AppUtil.getMetaData(activity, "EWAN_APP_ID");
        signKey = AppUtil.getMetaData(activity, "EWAN_SIGN_KEY");
        packageId = AppUtil.getMetaData(activity, "EWAN_PACKET_ID");
    }

    /**
     * gameRoot has no trailing slash, so exactly one slash is inserted between the root and the
     * page name.
     */
    static String getGameUrl(){
        return gameRoot + "/" + gameHtml;
    }

    static String getVersionUrl(){
        return gameRoot + "/" + versionFile;
    }

    /**
     * The result is the app's private files directory plus "/SmartCache", for example
     * "<filesDir>/SmartCache".
     */
    static String getAppCachePath(Activity activity) {
        return activity.getFilesDir().getAbsolutePath() + "/" + APP_CACHE_DIRNAME;
    }

    static String getGameVersion(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(SAVE_PREF_NAME, Activity.MODE_PRIVATE);
        return sp.getString(GAME_VER_KEY,localVersion);
    }

    static void saveGameVersion(Activity activity,String version){
        SharedPreferences sp = activity.getSharedPreferences(SAVE_PREF_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // An empty or null version removes the key, so the next getGameVersion falls back to
        // localVersion. commit writes synchronously, and its boolean result is ignored.
        if(!TextUtils.isEmpty(version)){
            editor.putString(GAME_VER_KEY, version);
        }else{
            editor.remove(GAME_VER_KEY);
        }
        editor.commit();
    }

    /**
     * Missing keys get defaults: type becomes 0, roleId, roleName and serverId become "1", and
     * level becomes "". A JSONException is swallowed. If parsing fails, roleInfo keeps its
     * previous value; if a later getter fails, roleInfo is left partly filled.
     */
    static void initRoleInfo(String jsonData) {
        try {
            JSONObject info = new JSONObject(jsonData);
            roleInfo = new CollectInfo();
            roleInfo.setEventType(info.has("type") ? info.getInt("type") : 0);
            // Only JSONException is caught, so a null loginInfo here throws out of this method.
            roleInfo.setOpenId(loginInfo.getOpenId());
            roleInfo.setRoleId(info.has("roleId") ? info.getString("roleId") : "1");
            roleInfo.setRoleName(info.has("roleName") ? info.getString("roleName") : "1");
            roleInfo.setLevel(info.has("roleLv") ? info.getString("roleLv") : "");
            roleInfo.setServerId(info.has("serverId") ? info.getString("serverId") : "1");
            roleInfo.setServerName(info.has("serverName") ? info.getString("serverName") : "1服");
            // A "time" value is passed on as the extra parameter "lvuptime"; without it, null is
            // passed instead.
            if (info.has("time")) {
                Map<String,String> extraMap = new HashMap<>();
                extraMap.put("lvuptime", info.getString("time"));
                roleInfo.addExtraParams(extraMap);
            }else{
                roleInfo.addExtraParams(null);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Unlike initRoleInfo, a JSON failure sets payInfo to null, so callers can detect that it
     * failed. A null roleInfo at the server and role ID lines is not caught. A missing "count"
     * gives a quantity of 1.
     */
    static void initPayInfo(String jsonData) {
        try {
            JSONObject info = new JSONObject(jsonData);
            payInfo = new PayConfig();
            payInfo.setPrice(info.has("price") ? info.getString("price") : "");
            payInfo.setServerId(roleInfo.getServerId());
            payInfo.setRoleId(roleInfo.getRoleId());
            payInfo.setSign(info.has("sign") ? info.getString("sign") : "");
            payInfo.setQuantity(info.has("count") ? info.getLong("count") : 1L);
            payInfo.setProductId(info.has("productId") ? info.getString("productId") : "1");
            payInfo.setProductName(info.has("productName") ?  info.getString("productName") : "游戏币");//: 商品名称(游戏币/元宝/元钻等名称）
            payInfo.setCustomInfo(info.has("orderId") ? info.getString("orderId") : "");//游戏订单号
        } catch (JSONException e) {
            payInfo = null;
        }
    }



}

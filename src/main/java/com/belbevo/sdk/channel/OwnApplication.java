/*
 * Application subclass that, at process start, reads ad settings from manifest meta-data and
 * starts the AdvertiseBase instance for the named ad channel. It returns early when no channel
 * name is set. It initializes ads only when the app id and app key are also present. The outcome
 * is kept in public static fields that other code can read.
 */
package com.belbevo.sdk.channel;

import android.util.Log;

import com.ad.channel.connection.AdvertiseBase;
import com.ad.channel.connection.StringUtil;
import com.belbevo.sdk.util.MetaDataUtils;
import com.mimeno.host.MimeNoApp;

public class OwnApplication extends MimeNoApp {
    public static String TAG = OwnApplication.class.getSimpleName();

    // 是否已经初始化完成
    public static boolean isAdInited = false;
    /**
     * True only when the OPEN_AD_LOG meta-data equals "true" and a channel name is present; it is
     * also passed to the ad init.
     */
    public static boolean isOpenAdLog = false;
    /**
     * Remains "" when the meta-data entry is missing or empty, which makes onCreate skip the ad
     * setup.
     */
    public static String adChannelName = "";

    @Override
    public void onCreate() {
        Log.i(TAG, "MySpApplication onCreate--- ");
        // The parent class's onCreate runs before any ad code, so its setup is already done when
        // AdvertiseBase is initialized.
        super.onCreate();

        // 获取广告渠道名
        String channelName = MetaDataUtils.getString(this, "AD_CHANNEL_NAME");
        if (!StringUtil.isEmpty(channelName)) {
            adChannelName = channelName;
        }
        // 获取对接广告分配的 appid
        String ad_appid = MetaDataUtils.getString(this, "AD_APPID");
        // 获取对接广告分配的 appkey
        String ad_appkey = MetaDataUtils.getString(this, "AD_APPKEY");
        // 是否打开广告日志
        String opneLog = MetaDataUtils.getString(this, "OPEN_AD_LOG");

        // Fixed channel string that is passed to AdvertiseBase.init on every run.
        String channel = "miaoyou";
        if (StringUtil.isEmpty(adChannelName)) {
            Log.i(TAG, "not advertise tag,is ordinary");
            return;
        }
        // The comparison is exact and case-sensitive, so "TRUE" or "1" leaves logging off.
        if (!StringUtil.isEmpty(opneLog) && opneLog.equals("true")) {
            Log.i(TAG, "open log");
            isOpenAdLog = true;
        }
        // 注意：需在 AD_CHANNEL 和 AD_APPID 和 AD_APPKEY 都填写时才真正接入广告
        if (!StringUtil.isEmpty(ad_appid) && !StringUtil.isEmpty(ad_appkey)) {
            Log.i(TAG, "start AD init");
            // The flag is set just before the init call, so it reads true once init has been
            // started.
            isAdInited = true;
            AdvertiseBase.getInstance(adChannelName).init(this, ad_appid, ad_appkey, channel, isOpenAdLog);
        }

    }
}

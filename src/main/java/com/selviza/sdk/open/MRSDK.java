package com.selviza.sdk.open;

import android.content.Context;

import com.selviza.sdk.internal.SdkManager;
import com.selviza.sdk.internal.SdkSettings;

public class MRSDK {

    /**
     * @param context  上下文
     * @param appId    开发者Id
     * @param appKey   应用key
     * @param adId     广告位id
     * @param mrlister 检测结果回调
     */
    public static void init(Context context, String appId, String appKey, String adId, MRListener mrlister) {
        // Passes a null oaid and needSimCard 1.
        init(context, appId, appKey, null /*oaid*/, adId, mrlister);
    }

    public static void init(Context context, String appId, String appKey, String oaid, String adId, MRListener mrlister) {
        // Same as the seven-argument form with needSimCard fixed at 1.
        init(context, appId, appKey, oaid, 1, adId, mrlister);
    }

    /**
     * 激活上报
     *
     * @param context       上下文
     * @param appId         开发者Id
     * @param appKey        平台标识
     * @param oaid          oaid
     * @param needSimCard   是否需要插卡才检测
     * @param adId          广告位id
     * @param mrlister      检测结果回调
     */
    public static void init(Context context, String appId, String appKey, String oaid, int needSimCard, String adId, MRListener mrlister) {
        // The ad slot is the pid, the oaid the openid; the manifest's MR_SDK_APP_MODE (0 = sandbox) gives the mode.
        SdkManager.getInstance().init(context, appId, adId, appKey, SdkSettings.load(context).isSandbox() ? 0 : 1, oaid, mrlister);
    }

    /**
     * 操作成功确认
     *
     * @param clientTid 系统生成的用户行为的唯一ID
     * @param orderId   开发者系统生存的唯一ID
     * @param adapter   成功与否标识
     */
    public static void confirmReport(String clientTid, String orderId, Callback<Void> adapter) {
        SdkManager.getInstance().confirmReport(clientTid, orderId, adapter);
    }

    /**
     * Stops the heartbeat polling so no further orders reach the MRListener.
     */
    public static void stopHB() {
        SdkManager.getInstance().stopHB();
    }
}

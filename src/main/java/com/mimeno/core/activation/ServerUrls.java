/*
 * Resolves the server address for each request. Activation and init use fixed addresses, chosen by
 * the debug flag and, for init, by a primary or alternate index. Every other request code maps to
 * an address read from the cached GlobalData. BaseTask.getUrl passes its requestType to
 * getValueByCode, while ActivationTask and InitTask skip that lookup and call getActivationUrl and
 * getInitUrl directly. Most mapped groups read the InitData held in GlobalData, which
 * InitTask.deliverSuccess sets and caches, so requests in those groups rely on an init having been
 * stored first.
 */
package com.mimeno.core.activation;

import android.content.Context;

import com.mimeno.core.data.DataManager;
import com.mimeno.core.data.GlobalData;

/**
 * 服务器接口地址.
 */
public class ServerUrls {

    /**
     * 地址索引,主用
     */
    public static final int STATUS_CODE_A = 0;
    /**
     * 地址索引,备用
     */
    public static final int STATUS_CODE_B = 1;
    // 激活链接--测试
    private static final String ACTIVATION_TEST_URL = "http://testsdk.sdkserver.example/myactivation/activation";
    // 初始化地址--测试,主用
    private static final String INIT_TEST_URL = "http://testsdk.sdkserver.example/myinit/init";
    // 初始化地址--测试,备用
    private static final String INIT_TEST_URL_ALT = "http://testsdk.sdkserver.example/myinit/init";
    // 激活链接--正式
    private static final String ACTIVATION_URL = "http://activesdk.sdkserver.example/activation";
    // 初始化地址--正式,主用
    private static final String INIT_URL = "http://initsdk.sdkserver.example/init";
    // 初始化地址--正式,备用
    private static final String INIT_URL_ALT = "http://initsdk.sdkserver.example/init";

    /**
     * Request codes that tasks receive as requestType. getValueByCode routes each one to a single
     * address group, and the values must stay distinct because they are case labels in that
     * switch.
     */
    static final int CODE_100001 = 100001;

    /**
     * Public, unlike most codes, so it can be passed as a requestType from outside this package.
     */
    public static final int CODE_100002 = 100002;

    static final int CODE_100003 = 100003;

    static final int CODE_100005 = 100005;

    static final int CODE_500001 = 500001;

    static final int CODE_100013 = 100013;

    static final int CODE_100014 = 100014;

    static final int CODE_100015 = 100015;

    static final int CODE_100016 = 100016;

    static final int CODE_500002 = 500002;

    static final int CODE_100018 = 100018;

    static final int CODE_100019 = 100019;

    static final int CODE_100020 = 100020;

    static final int CODE_120029 = 120029;

    static final int CODE_300001 = 300001;

    static final int CODE_300002 = 300002;

    static final int CODE_300003 = 300003;

    static final int CODE_300004 = 300004;

    static final int CODE_300005 = 300005;

    static final int CODE_300006 = 300006;

    static final int CODE_320003 = 320003;

    static final int CODE_320004 = 320004;

    static final int CODE_320005 = 320005;

    static final int CODE_320006 = 320006;

    static final int CODE_330001 = 330001;

    static final int CODE_400001 = 400001;

    static final int CODE_400002 = 400002;

    static final int CODE_400003 = 400003;

    static final int CODE_400004 = 400004;

    static final int CODE_400005 = 400005;

    static final int CODE_400006 = 400006;

    static final int CODE_400007 = 400007;

    static final int CODE_400008 = 400008;

    static final int CODE_400009 = 400009;

    static final int CODE_400010 = 400010;

    static final int CODE_400020 = 400020;

    /**
     * Also public, so callers outside the package can use it as a requestType.
     */
    public static final int CODE_420001 = 420001;

    static final int CODE_420002 = 420002;

    static final int CODE_420003 = 420003;

    static final int CODE_420004 = 420004;

    static final int CODE_510001 = 510001;

    static final int CODE_700002 = 700002;

    static final int CODE_700003 = 700003;

    static final int CODE_800001 = 800001;

    static final int CODE_900001 = 900001;

    static final int CODE_900002 = 900002;

    static final int CODE_900003 = 900003;

    /**
     * 根据请求code获取接口地址
     *
     * @param context
     * @param code    请求的code
     * @return url
     */
    public static String getValueByCode(Context context, int code) {
        // Stays empty when a code has no case below, so an unmapped requestType returns "" instead
        // of throwing, and the task then sends its request to that empty address.
        String url = "";
        // Fetched from DataManager on every call rather than kept in a field, so the lookup always
        // reads whatever GlobalData currently holds.
        GlobalData globalData = DataManager.getInstance().getGlobalData(context);

        switch (code) {
            case CODE_100001:
            case CODE_400001:
            case CODE_400008:
            case CODE_400009:
            case CODE_400020:
                // These codes use the session token as their address. InitTask.getUrl writes the
                // init address it builds into that value, so these requests go to the init URL
                // chosen on the most recent init attempt.
                url = globalData.getSessionToken();
                break;

            case CODE_100002:
            case CODE_100005:
            case CODE_100013:
            case CODE_100014:
            case CODE_100015:
            case CODE_100016:
            case CODE_100018:
            case CODE_100019:
            case CODE_100020:
            case CODE_300001:
            case CODE_300002:
            case CODE_300003:
            case CODE_300005:
            case CODE_300006:
            case CODE_320003:
            case CODE_320004:
            case CODE_320005:
            case CODE_330001:
            case CODE_400004:
            case CODE_400007:
            case CODE_400010:
            case CODE_420001:
            case CODE_420002:
            case CODE_510001:
            case CODE_700002:
                // The largest group: all of these codes post to the common address held in the
                // stored InitData.
                url = globalData.getInitData().getCommonUrl();
                break;

            case CODE_100003:
            case CODE_120029:
            case CODE_420003:
            case CODE_420004:
                url = globalData.getInitData().getStatusUrl();
                break;

            case CODE_300004:
            case CODE_320006:
            case CODE_500001:
            case CODE_500002:
                // Example: CODE_300004 falls through the four labels here and returns getPayUrl()
                // from the stored InitData.
                url = globalData.getInitData().getPayUrl();
                break;

            case CODE_400002:
            case CODE_400003:
            case CODE_400005:
            case CODE_400006:
            case CODE_700003:
            case CODE_800001:
                url = globalData.getInitData().getBackupUrl();
                break;
            case CODE_900001:
            case CODE_900002:
            case CODE_900003:
                // Each group reads one getter of InitData, so changing which group a code belongs
                // to changes only its address. Its request key and parsing are unaffected.
                url = globalData.getInitData().getBatchUrl();
                break;
            default:
                break;
        }
        return url;
    }

    /**
     * 获取激活链接
     *
     * @param context
     * @param isDebug 是否处于DEBUG状态下
     * @param isAlt   是否用备用链接
     * @return
     */
    public static String getActivationUrl(Context context, boolean isDebug,
                                          boolean isAlt) {
        // Only the debug flag decides the result, and both branches return a fixed constant. For
        // example, isDebug true returns the test activation address.
        if (isDebug) {
            // 调试模式,只用一个url
            return ACTIVATION_TEST_URL;
        } else {
            return ACTIVATION_URL;
        }
    }

    /**
     * 获取配置初始化链接
     *
     * @param context
     * @param isDebug 是否处于DEBUG状态下
     * @param isAlt   是否用备用链接
     * @return
     */
    public static String getInitUrl(Context context, boolean isDebug,
                                    boolean isAlt) {
        // The two flags pick one of four constants: debug selects the test or production pair, and
        // isAlt selects the alternate or primary entry within it. InitTask passes isAlt true
        // exactly when its index equals STATUS_CODE_B.
        if (isDebug) {
            if (isAlt) {
                return INIT_TEST_URL_ALT;
            } else {
                return INIT_TEST_URL;
            }
        } else {
            if (isAlt) {
                return INIT_URL_ALT;
            } else {
                return INIT_URL;
            }
        }
    }
}

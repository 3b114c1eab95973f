/*
 * Picks the base URL for requests. The test flag returns a fixed constant; otherwise it returns
 * the URL read from a bundled asset file and cached in a static field. requestType plays no part
 * in the choice.
 */
package com.selviza.sdk.internal;

import android.text.TextUtils;

import com.selviza.sdk.util.FileUtils;

public final class UrlConfig {
    private static final String BASE_URL_DEFAULT = "http://dap-api.test.example/opensdk/";
    private static final String BASE_URL_FALLBACK = "http://dap-api.test.example/opensdk/";

    private static String cachedInitUrl;

    static String getBaseUrl(int requestType, boolean useTestServer) {
        if (useTestServer) {
            return BASE_URL_DEFAULT;
        } else {
            return getInitUrl();
        }
    }

    private static String getInitUrl() {
        // An empty result is not kept, so the asset is read again on each call until a non-empty
        // URL loads.
        if (TextUtils.isEmpty(cachedInitUrl)) {
            cachedInitUrl = loadInitUrl();
        }
        return cachedInitUrl;
    }

    private static String loadInitUrl() {
        return readConfigValue("INIT_URL");
    }

    private static String readConfigValue(String key) {
        String content = FileUtils.readAsset(SdkHelper.getContext(), "mrsdk/mr_config.txt");
        if (TextUtils.isEmpty(content)) return "";
        // The asset must hold one key=value pair. The split limit of 2 keeps any later '=' in the
        // value: "INIT_URL=a=b" gives key INIT_URL and value "a=b". A different key or no '='
        // yields an empty string.
        String[] params = content.trim().split("=", 2);
        if (params == null || params.length < 2) return "";
        if (!TextUtils.equals(key, params[0])) {
            return "";
        }
        return params[1];
    }

}

/*
 * Chooses the base URL for requests from a domain index and a debug flag, keeping no state beyond
 * its fixed host strings.
 */
package com.belbevo.sdk.api;

public final class ApiDomains {

    private static final String baseUrlType0 = "https://api.game-sdk.example/";

    private static final String baseUrlType1 = "https://api.sdk-service.example/";

    private static final String testBaseUrl = "http://api-test.sdk-service.example/";

    private static final String testBaseUrlAlt = "http://api-test.sdk-service.example/";

    /**
     * Debug mode wins and ignores the index. Otherwise 0 selects the first production host, and
     * any other value, such as 1 or -1, selects the second.
     */
    static String pickBaseUrl(int domainIndex, boolean isDebug) {
        String url;
        if (isDebug) {
            url = testBaseUrlAlt;
        } else {
            if (domainIndex == 0) {
                url = baseUrlType0;
            } else {
                url = baseUrlType1;
            }
        }
        return url;
    }



}

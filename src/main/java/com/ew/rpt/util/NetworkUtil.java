package com.ew.rpt.util;

import com.selviza.sdk.util.NetworkUtils;

/**
 * Network state: {@link NetworkUtils#isConnected}.
 */
public class NetworkUtil extends NetworkUtils {
}

/*
 * Parses strings into int, long or float through BigDecimal and falls back to a default for empty
 * or unparsable text. It also does BigDecimal arithmetic on two decimal strings, rounded half up
 * to a given scale. An inner countdown task ticks once per second and reads the instance's
 * postToMainThread, handler and listener fields each time it reports.
 */
package com.belbevo.sdk.util;

import android.os.Handler;
import android.text.TextUtils;

import java.math.BigDecimal;

public class NumberUtils {

    private boolean postToMainThread;
    private Handler handler;
    private CountdownListener listener;

    private NumberUtils() {
    }

    public static int stringToInt(String str) {
        return stringToInt(str, 0);
    }

    /**
     * BigDecimal accepts decimals and exponents, and intValue drops the fraction toward zero:
     * "12.9" gives 12, "1e2" gives 100, and "abc" falls to the default. Out-of-range values keep
     * only their low 32 bits, so "3000000000" gives -1294967296.
     */
    public static int stringToInt(String str, int defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }
        try {
            return new BigDecimal(str).intValue();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long stringToLong(String str) {
        return stringToLong(str, 0L);
    }

    /**
     * Takes the same path as stringToInt with 64 bits, so "-7.8" gives -7.
     */
    public static long stringToLong(String str, long defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }
        try {
            return new BigDecimal(str).longValue();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static float stringToFloat(String str) {
        return stringToFloat(str, 0F);
    }

    /**
     * floatValue rounds to the nearest float, and magnitudes beyond float range give infinity
     * rather than the default.
     */
    public static float stringToFloat(String str, float defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }
        try {
            return new BigDecimal(str).floatValue();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Unlike the parsers, null or malformed input is not caught here and throws. add("1.005", "0",
     * 2) rounds 1.005 half up to 1.01.
     */
    public static BigDecimal add(String a, String b, int saveScale) {
        return new BigDecimal(a).add(new BigDecimal(b)).setScale(saveScale, BigDecimal.ROUND_HALF_UP);
    }

    public static BigDecimal subtract(String a, String b, int saveScale) {
        return new BigDecimal(a).subtract(new BigDecimal(b)).setScale(saveScale, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * multiply("1.25", "1.1", 1) rounds the exact product 1.375 to 1.4.
     */
    public static BigDecimal multiply(String a, String b, int saveScale) {
        return new BigDecimal(a).multiply(new BigDecimal(b)).setScale(saveScale, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Passing the scale to divide keeps non-terminating quotients from throwing: divide("2", "3",
     * 2) gives 0.67. A zero divisor still throws ArithmeticException.
     */
    public static BigDecimal divide(String a, String b, int saveScale) {
        return new BigDecimal(a).divide(new BigDecimal(b), saveScale, BigDecimal.ROUND_HALF_UP);
    }

    public interface CountdownListener {
        void onPrepare();

        void onProgress(int sec);

        void onFinish();
    }

    /**
     * Unlike CountdownTimer's worker, this task has no ownership check, so each callback goes to
     * whichever listener is set when it runs.
     */
    private class CountdownTask implements Runnable {
        private int currentSec;

        CountdownTask(int totalSec) {
            currentSec = totalSec;
        }

        @Override
        public void run() {
            if (postToMainThread) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPrepare();
                        }
                    }
                });
            } else {
                if (listener != null) {
                    listener.onPrepare();
                }
            }

            while (currentSec > 0) {
                try {
                    Thread.sleep(1000);
                    currentSec--;
                    if (postToMainThread) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onProgress(currentSec);
                                }
                            }
                        });
                    } else {
                        if (listener != null) {
                            listener.onProgress(currentSec);
                        }
                    }
                } catch (InterruptedException e) {
                    // Setting the count to zero stops the loop, so an interruption still leads to
                    // the onFinish step.
                    currentSec = 0;
                }
            }

            if (postToMainThread) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFinish();
                        }
                    }
                });
            } else {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }
    }
}

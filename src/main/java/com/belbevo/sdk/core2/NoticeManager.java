/*
 * Decides whether to show a notice screen at SDK init or at login, starts NoticeActivity when it
 * should, and otherwise completes the caller's callback at once through SdkGlobals.runOnUiThread.
 * The orientation value from InitData selects the moment: 1 and 3 belong to init, 2 and 4 to
 * login, and 3 and 4 bypass the per-day limit. Each time the notice is shown it is counted in
 * preferences as today's yyyyMMdd string plus a dash and a count, which is compared against
 * InitData's version code. When the activity starts, the callback is parked in a static field, and
 * onFinish must be called later to deliver it.
 */
package com.belbevo.sdk.core2;

import android.content.Context;
import android.text.TextUtils;

import com.belbevo.sdk.activity.NoticeActivity;
import com.belbevo.sdk.bean.InitData;
import com.belbevo.sdk.open.SimpleCallback;
import com.belbevo.sdk.util.PrefsUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NoticeManager {
    private static NoticeManager instance;
    private static final String TAG = NoticeManager.class.getSimpleName();

    private static final String DATE_FORMAT_YMD = "yyyyMMdd";
    private static final int TYPE_INIT = 0;
    private static final int TYPE_LOGIN = 1;
    private static final String PREF_NOTICE_INIT_COUNT = "notice_init_count";
    private static final String PREF_NOTICE_LOGIN_COUNT = "notice_login_count";

    /**
     * Set by showNotice just before NoticeActivity starts and read by onFinish; a later showNotice
     * replaces it.
     */
    private static SimpleCallback<Void> pendingCallback;

    public static NoticeManager getInstance() {
        if (instance == null) {
            instance = new NoticeManager();
        }
        return instance;
    }

    private NoticeManager() {
    }

    /**
     * Only orientation 1 or 3 leads to an init notice; any other value completes the callback with
     * null without showing anything.
     */
    public void showInitNotice(final Context context, final SimpleCallback<Void> callback) {
        InitData data = DataManager.getInstance().getInitData(context);
        int orientation = data.getOrientation();
        if (orientation != 1 && orientation != 3) {
            SdkGlobals.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.callback(null);
                }
            });
        } else {
            showNotice(context, TYPE_INIT, callback);
        }
    }

    /**
     * Login counterpart of showInitNotice: only orientation 2 or 4 goes on to showNotice.
     */
    public void showLoginNotice(final Context context, final SimpleCallback<Void> callback) {
        InitData data = DataManager.getInstance().getInitData(context);
        int orientation = data.getOrientation();
        if (orientation != 2 && orientation != 4) {
            SdkGlobals.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.callback(null);
                }
            });
        } else {
            showNotice(context, TYPE_LOGIN, callback);
        }
    }

    /**
     * The callback is stored before the activity starts so that onFinish can find it, and the
     * count is recorded right after launch, so it rises before the activity finishes.
     */
    private void showNotice(final Context context, final int type, final SimpleCallback<Void> callback) {
        if (shouldShowNotice(context, type)) {
            pendingCallback = callback;
            InitData data = DataManager.getInstance().getInitData(context);
            NoticeActivity.start(context, data.getOrientation(), data.getServerUrl(), data.getLoginUrl());
            recordNoticeShown(context, type);
        } else {
            SdkGlobals.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.callback(null);
                }
            });
        }
    }

    /**
     * Orientation 0 or an empty server URL means never, and 3 or 4 with a URL means always;
     * otherwise the daily count for the type decides. Example: the stored value is today's string
     * followed by "-2" and the version code is 3, so 2 < 3 and the notice shows; after
     * recordNoticeShown writes "-3", 3 < 3 is false and it stays hidden until the date string
     * changes.
     */
    private boolean shouldShowNotice(Context context, int type) {
        InitData data = DataManager.getInstance().getInitData(context);
        int orientation = data.getOrientation();
        String url = DataManager.getInstance().getInitData(context).getServerUrl();

        if (orientation == 0 || TextUtils.isEmpty(url)) {
            return false;
        } else if ((orientation == 3 || orientation == 4) && !TextUtils.isEmpty(url)) {
            return true;
        }

        String prefKey = PREF_NOTICE_INIT_COUNT;
        if (type == TYPE_LOGIN) {
            prefKey = PREF_NOTICE_LOGIN_COUNT;
        }

        try {
            SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_YMD, Locale.getDefault());
            String todayStr = format.format(new Date(System.currentTimeMillis()));
            String countStr = PrefsUtil.getString(prefKey, "");
            // A missing value, or one that starts with another day's string, means no notice of
            // this type has been shown today.
            if (TextUtils.isEmpty(countStr) || !countStr.startsWith(todayStr)) {
                return true;
            } else {
                // The count is the text after the first dash; a non-numeric count is caught below
                // and treated as show.
                int count = Integer.parseInt(countStr.split("-")[1]);
                return count < DataManager.getInstance().getInitData(context).getVersionCode();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Increments today's counter for the type, restarting at 1 when the stored value is empty or
     * belongs to another day.
     */
    private void recordNoticeShown(Context context, int type) {
        String countKey = PREF_NOTICE_INIT_COUNT;
        if (type == TYPE_LOGIN) {
            countKey = PREF_NOTICE_LOGIN_COUNT;
        }

        try {
            SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_YMD, Locale.getDefault());
            String todayStr = format.format(new Date(System.currentTimeMillis()));
            String countStr = PrefsUtil.getString(countKey, "");
            int count = 0;
            if (!TextUtils.isEmpty(countStr) && countStr.startsWith(todayStr)) {
                count = Integer.parseInt(countStr.split("-")[1]);
            }
            count++;

            String newCountValue = todayStr + "-" + count;
            PrefsUtil.putString(countKey, newCountValue);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when the notice closes and hands the stored callback a null result; if no notice was
     * ever shown, nothing happens.
     */
    public void onFinish() {
        if (pendingCallback != null) {
            SdkGlobals.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pendingCallback.callback(null);
                }
            });
        }
    }
}

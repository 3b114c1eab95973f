/*
 * Decides whether init or login must first pass a notice page, and resumes the caller afterwards.
 * show compares the cached init data with the given show way and notice style. When a page is
 * needed, it stores the callback in the shared pendingCallback and starts NoticeActivity. onFinish
 * later hands that callback back once. The daily count lives in prefs as a date prefix and a
 * number; shownToday reads it, and it is raised just before the page opens.
 */
package com.mimeno.core.login;

import android.content.Context;
import android.text.TextUtils;

import com.mimeno.core.activity.NoticeActivity;
import com.mimeno.core.app.ActivityHelper;
import com.mimeno.core.app.PrefsHelper;
import com.mimeno.core.bean.InitData;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.data.SdkConstants;
import com.mimeno.open.SimpleCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The notice pages of init and login. The init data's show way 3 (init) or 4 (login) shows the
 * pre-download page every time; notice style 1 (init) or 2 (login) shows the notice at most the
 * init data's count a day, counted apart for init and login (prefs "yyyyMMdd-count"). The caller
 * goes on when the notice page ends ({@link #onFinish}), or at once when none shows.
 */
public class NoticeManager {

    /**
     * Lazily created under the class lock by getInstance, so init and login share one pending
     * callback.
     */
    private static NoticeManager instance;

    /**
     * Only one caller waits at a time: a second show before onFinish replaces the stored callback,
     * and the first one then never runs.
     */
    private SimpleCallback<Void> pendingCallback;

    public static synchronized NoticeManager getInstance() {
        if (instance == null) {
            instance = new NoticeManager();
        }
        return instance;
    }

    public void showInitNotice(Context context, SimpleCallback<Void> callback) {
        show(context, 3, 1, SdkConstants.PrefKeys.NOTICE_INIT_COUNT_KEY, callback);
    }

    public void showLoginNotice(Context context, SimpleCallback<Void> callback) {
        show(context, 4, 2, SdkConstants.PrefKeys.NOTICE_LOGIN_COUNT_KEY, callback);
    }

    private synchronized void show(Context context, int showWay, int noticeStyle, String countKey,
                                   SimpleCallback<Void> callback) {
        InitData data = DataManager.getInstance().getInitData(context);
        String url = data == null ? null : data.getNoticeUrl();
        // The pre-download branch is checked first and never touches the count. A null data leaves
        // url null, so getShowWay is only reached when data exists.
        if (!TextUtils.isEmpty(url) && data.getShowWay() == showWay) {
            pendingCallback = callback;
            NoticeActivity.start(context, NoticeActivity.TYPE_PRE_DOWNLOAD, url);
        } else if (!TextUtils.isEmpty(url) && data.getNoticeStyle() == noticeStyle
                && shownToday(context, countKey) < data.getNoticeCount()) {
            pendingCallback = callback;
            // If today is D, the saved value is D-2 and the count is 3, then 2 < 3 passes and D-3
            // is written. The next call reads 3 and falls through to goOn.
            PrefsHelper.getInstance(context).putString(countKey, today() + "-" + (shownToday(context, countKey) + 1));
            NoticeActivity.start(context, NoticeActivity.TYPE_NOTICE, url);
        } else {
            goOn(callback);
        }
    }

    /**
     * How many times the notice showed today; a count of an earlier day (or none) is 0.
     */
    private int shownToday(Context context, String countKey) {
        String saved = PrefsHelper.getInstance(context).getString(countKey);
        // The date plus dash prefix rejects a value from any other day; the date holds no dash, so
        // indexOf finds the separator.
        if (saved == null || !saved.startsWith(today() + "-")) {
            return 0;
        }
        try {
            // A non-numeric tail reads as 0, so counting starts over for the day.
            return Integer.parseInt(saved.substring(saved.indexOf('-') + 1));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String today() {
        // Locale.US keeps the digits ASCII, so stored values still match after the device locale
        // changes.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * The notice page ended: its caller goes on.
     */
    public synchronized void onFinish() {
        // Taking and clearing under the lock makes a repeated onFinish do nothing.
        SimpleCallback<Void> callback = pendingCallback;
        pendingCallback = null;
        if (callback != null) {
            goOn(callback);
        }
    }

    private static void goOn(final SimpleCallback<Void> callback) {
        // Both the no-notice path and onFinish resume through here, handing a null result to
        // ActivityHelper.runOnUiThread.
        ActivityHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.callback(null);
            }
        });
    }
}

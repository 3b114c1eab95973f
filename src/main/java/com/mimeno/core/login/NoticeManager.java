package com.mimeno.core.login;

import android.content.Context;

import com.mimeno.core.activity.NoticeActivity;

import java.util.LinkedList;

/**
 * The notice pages to show (type 0 notice, 1 pre-download, 2 message, 3 event), one after the
 * other: a page that closes calls {@link #onFinish}, which opens the next.
 */
public class NoticeManager {

    private static NoticeManager instance;

    private final LinkedList<Object[]> pending = new LinkedList<Object[]>();
    private Context context;
    private boolean showing;

    public static synchronized NoticeManager getInstance() {
        if (instance == null) {
            instance = new NoticeManager();
        }
        return instance;
    }

    public synchronized void show(Context context, int type, String url) {
        this.context = context.getApplicationContext();
        pending.add(new Object[]{type, url});
        if (!showing) {
            showNext();
        }
    }

    public synchronized void onFinish() {
        showing = false;
        showNext();
    }

    private void showNext() {
        Object[] next = pending.poll();
        if (next != null) {
            showing = true;
            NoticeActivity.start(context, (Integer) next[0], (String) next[1]);
        }
    }
}

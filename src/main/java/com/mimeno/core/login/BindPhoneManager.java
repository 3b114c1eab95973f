/*
 * Holds one pending callback for a phone-binding flow: `startBindPhone` stores it and opens
 * `BindPhoneActivity` in `SCENE_BIND`, and `onBindResult` later delivers the result once on the UI
 * thread.
 */
package com.mimeno.core.login;

import android.content.Context;

import com.mimeno.core.activity.BindPhoneActivity;
import com.mimeno.core.app.ActivityHelper;
import com.mimeno.open.SimpleCallback;

public class BindPhoneManager {

	/**
	 * `volatile` together with the locked second null check makes the lazy creation publish one
	 * fully built instance across threads.
	 */
	private volatile static BindPhoneManager instance;

	private SimpleCallback<Boolean> callback;

	private BindPhoneManager() {
	}

	public static BindPhoneManager getInstance() {
		if (instance == null) {
			synchronized (BindPhoneManager.class) {
				if (instance == null) {
					instance = new BindPhoneManager();
				}
			}
		}
		return instance;
	}

	public void startBindPhone(Context ctx, SimpleCallback<Boolean> callback) {
		// A second call before a result arrives replaces the earlier callback, which is then never
		// answered.
		this.callback = callback;
		BindPhoneActivity.launch(ctx, AuthManager.SCENE_BIND, true, false);
	}

	public void onBindResult(final boolean bindOk) {
		if (callback != null) {
			ActivityHelper.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					callback.callback(bindOk);
					// Cleared inside the posted runnable, after delivery, so later results without
					// a new request are ignored.
					callback = null;
				}
			});
		}
	}
}

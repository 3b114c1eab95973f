/*
 * Abstract base that a channel adapter extends. The adapter calls doUnionLogin to exchange the
 * channel's user info for game data, then reports each outcome through the protected callbackXXX
 * helpers. Every helper does nothing when its listener is null. Otherwise it wraps the listener
 * call in a Runnable and hands it to SdkGlobals.runOnUiThread, so adapters never call game
 * listeners directly. The class also supplies defaults for setupEventReceiver (no-op) and
 * getChannelPacketId (empty string), which Channel overrides.
 */
package com.belbevo.sdk.channel;

import android.app.Activity;
import android.content.Context;

import com.belbevo.sdk.core2.CoreBase;
import com.belbevo.sdk.core2.SdkGlobals;
import com.belbevo.sdk.open.ExitListener;
import com.belbevo.sdk.open.SimpleCallback;

/**
 * 渠道基类
 * 继承该类渠道可以实现渠道的开发
 * 渠道子类和父类的调用方法类似，例如：登录时在子类login方法中调用doUnionLogin方法登录游戏方sdk，在对应的回调函数中调用callbackXXX方法告知游戏方登录成功或者失败
 *
 */
public abstract class BaseChannel extends CoreBase {

	/**
	 * 调用联运的登录接口拿到游戏方数据
	 *
	 * @param act  当前Activity
	 * @param user 调用用户登录需要上传的参数
	 * @param callback 接收登录成功或者失败的回调
	 */
	protected void doUnionLogin(Activity act, ChannelUserInfo user, UnionLoginListener callback) {
		// Delegates entirely to ChannelUtil.doUnionLogin. The listener given here gets the union
		// result, and the subclass then maps it onto the game-facing login callbacks, as
		// Channel.login does.
		ChannelUtil.doUnionLogin(act, user, callback);
	}

	/**
	 * 联运登录成功
	 */
	protected void callbackUnionLoginSuccess(final ChannelUserData channelUserData, final UnionLoginListener listener) {
		if (listener != null) {
			// Same pattern in every helper below: the final parameters are captured by the
			// Runnable and read only when SdkGlobals.runOnUiThread runs it.
			SdkGlobals.runOnUiThread(new Runnable() {
				public void run() {
					listener.onSuccess(channelUserData);
				}
			});
		}
	}

	/**
	 * 联运登录失败
	 */
	protected void callbackUnionLoginFail(final UnionLoginListener listener, final String message) {
		if (listener != null) {
			SdkGlobals.runOnUiThread(new Runnable() {
				public void run() {
					listener.onFail(message);
				}
			});
		}
	}


	/**
	 * 渠道初始化成功时调用
	 */
	protected void callbackInitSuccess(final ChannelInitListener initListener) {
		if (initListener != null) {
			SdkGlobals.runOnUiThread(new Runnable() {
				public void run() {
					initListener.onSuccess();
				}
			});
		}
	}

	/**
	 * 渠道初始化失败时调用
	 */
	protected void callbackInitFail(final ChannelInitListener initListener, final String message) {
		if (initListener != null) {
			SdkGlobals.runOnUiThread(new Runnable() {
				public void run() {
					initListener.onFail(message);
				}
			});
		}
	}

	/**
	 * 登录成功时回调
	 */
	protected void callbackLoginSuccess(final ChannelLoginListener loginListener,
										final ChannelUserData channelUserData) {
		// Channel.login picks this instead of callbackSwitchAccountSuccess when no channel logout
		// came before the successful login.
		if (loginListener != null) {
			SdkGlobals.runOnUiThread(new Runnable() {
				public void run() {
					loginListener.onLoginSuccess(channelUserData);
				}
			});
		}
	}

	/**
	 * 登录取消时回调
	 */
	protected void callbackLoginCancel(final ChannelLoginListener loginListener) {
		if (loginListener != null) {
			SdkGlobals.runOnUiThread(new Runnable() {
				public void run() {
					loginListener.onLoginCancel();
				}
			});
		}
	}

	/**
	 * 登录失败时回调
	 */
	protected void callbackLoginFail(final ChannelLoginListener loginListener, final String errorCode) {
		if (loginListener != null) {
			SdkGlobals.runOnUiThread(new Runnable() {
				public void run() {
					// Channel passes free-text failure messages here, either from the channel SDK
					// or from the union login.
					loginListener.onLoginFail(errorCode);
				}
			});
		}
	}

	/**
	 * 渠道注销帐号，通知游戏切换帐号
	 */
	protected void callbackNoticeGameToSwitchAccount(final ChannelLoginListener loginListener) {
		// Channel.login calls this when the channel SDK reports a logout; the next successful
		// login on the same listener is then delivered through callbackSwitchAccountSuccess.
		if (loginListener != null) {
			SdkGlobals.runOnUiThread(new Runnable() {
				public void run() {
					loginListener.onNoticeGameToSwitchAccount();
				}
			});
		}
	}

	/**
	 * 切换帐号，登录成功
	 */
	protected void callbackSwitchAccountSuccess(final ChannelLoginListener loginListener,
												final ChannelUserData channelUserData) {
		if (loginListener != null) {
			SdkGlobals.runOnUiThread(new Runnable() {
				public void run() {
					loginListener.onSwitchAccountSuccess(channelUserData);
				}
			});
		}
	}
	

	/**
	 * 支付回调
	 */
	protected void callbackPaySuccess(final ChannelPayListener payListener) {
		// Channel calls this as soon as the channel pay UI reports success, without waiting for
		// its order-result check.
		if (payListener != null) {
			SdkGlobals.runOnUiThread(new Runnable() {
				public void run() {
					payListener.onFinished();
				}
			});
		}
	}

	/**
	 * 取消支付
	 */
	protected void callbackPayCancel(final ChannelPayListener payListener) {
		if (payListener != null) {
			SdkGlobals.runOnUiThread(new Runnable() {
				public void run() {
					payListener.onCancel();
				}
			});
		}
	}

	/**
	 * 支付失败
	 */
	protected void callbackPayFail(final ChannelPayListener payListener, final String s) {
		if (payListener != null) {
			SdkGlobals.runOnUiThread(new Runnable() {
				public void run() {
					// On a channel payment failure Channel passes a fixed message here, because
					// the channel's failure callback carries none.
					payListener.onFail(s);
				}
			});
		}
	}

	/**
	 * 退出游戏
	 */
	protected void callbackGameExit(final ExitListener exitListener) {
		// Channel calls this either directly when the channel SDK handles the exit, or after the
		// user confirms Channel's own exit dialog.
		if (exitListener != null) {
			SdkGlobals.runOnUiThread(new Runnable() {
				public void run() {
					exitListener.onGameExit();
				}
			});
		}
	}

	/**
	 * 通知游戏显示退出对话框
	 */
	protected void callbackOnShowGameExitDialog(final ExitListener exitListener) {
		// ShowExitDialogListener calls this after dismissing the dialog whose button was clicked.
		if (exitListener != null) {
			SdkGlobals.runOnUiThread(new Runnable() {
				public void run() {
					exitListener.onShowGameExitDialog();
				}
			});
		}
	}

	/**
	 * 认证回调
	 */
	protected void callbackChannelAuthFinish(final SimpleCallback<AuthResult> challback , final AuthResult authResult) {
		// authResult may be null; Channel passes null when the channel SDK returns no verify info,
		// and the callback receives it unchanged.
		if(challback != null) {
			SdkGlobals.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					challback.callback(authResult);
				}
			});
		}
	}

	/**
	 * 注册一个接收渠道事件的接收者，当渠道有事件回调时，会通过此方法通知到游戏
	 * @param eventReceiver 带有渠道事件回调的接收者
	 */
	@Override
	public void setupEventReceiver(ChannelEventListener eventReceiver) {
	}

	/**
	 * 渠道包ID，默认返回空字符串
	 */
	@Override
	public String getChannelPacketId(Context context) {
		// Empty-string default; Channel overrides it with MimeNoSDK.getPacketId().
		return "";
	}
}

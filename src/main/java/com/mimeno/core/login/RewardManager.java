/*
 * Drives the two reward-claim flows, one for binding a phone and one for verifying identity, each
 * through the same steps. The entry call stores the activity and credentials on the singleton. It
 * then either opens the matching bind or verify screen when the user data shows that step is not
 * done, or submits the claim at once. A submission shows a loading dialog, calls
 * LoginApi.submitReward with the reward type, and answers with a dialog on the UI thread. Success
 * is passed to LoginManager on confirm. Failure offers a resubmit or a cancel that also notifies
 * LoginManager. The public retry methods reuse the stored fields, so one of the entry calls must
 * have run first.
 */
package com.mimeno.core.login;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.mimeno.core.activation.LoginApi;
import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.activity.BindPhoneActivity;
import com.mimeno.core.activity.VerifyIdActivity;
import com.mimeno.core.app.ActivityHelper;
import com.mimeno.core.app.LoadingDialog2;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.util.Logger;
import com.mimeno.core.util.ResourceUtils;
import com.mimeno.core.view.CustomDialog;

public class RewardManager {

    private static RewardManager instance;

    private static final String TAG = Logger.createTag("RewardManager");
    /**
     * Sent as the reward type to submitReward, telling the server which claim is being made: 1 for
     * binding, 2 for verification.
     */
    private static final int TYPE_BIND = 1;
    private static final int TYPE_VERIFY = 2;

    /**
     * Last values passed to bindRewardAccount or verifyReward; both flows share them, so starting
     * one overwrites the other's activity and credentials.
     */
    private Activity activity;
    private String userCode;
    private String accessToken;
    private String channelCode;

    private RewardManager() {

    }

    public static RewardManager getInstance() {
        if (instance == null) {
            instance = new RewardManager();
        }
        return instance;
    }

    public void bindRewardAccount(Activity activity, String userCode, String accessToken, String channelCode) {
        this.activity = activity;
        this.userCode = userCode;
        this.accessToken = accessToken;
        this.channelCode = channelCode;

        // When no phone is bound, the bind screen is opened and nothing is submitted here; the
        // claim is only sent by a later retryBind or by the direct path below.
        if (!DataManager.getInstance().getUserData(activity).isPhoneBound()) {
            BindPhoneActivity.launch(activity, 4, true, false);
        } else {
            submitBind(false);
        }
    }

    /**
     * The retry flag only changes the success dialog: false adds the already-bound tip line, and
     * true leaves the tip out.
     */
    private void submitBind(final boolean retry) {
        // The loading dialog is shown before the request and hidden first thing in both callbacks,
        // so it never stays up after a result.
        LoadingDialog2.getInstance().show(activity);

        LoginApi.submitReward(ActivityHelper.getContext(), userCode, accessToken, channelCode, TYPE_BIND, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {

                LoadingDialog2.getInstance().hide();
                // Callbacks may arrive off the main thread, so the dialog is built inside
                // runOnUiThread using the stored activity.
                ActivityHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CustomDialog.create(activity)
                                .title(ResourceUtils.getString(activity, "my_reward_bind_success"))
                                .logoRes(ResourceUtils.getDrawableId(activity, "my_pay_finish_iv"))
                                .tip(retry ? null : ResourceUtils.getString(activity, "my_reward_bind_already"))
                                .content(ResourceUtils.getString(activity, "my_reward_fetch"))
                                .submitText(ResourceUtils.getString(activity, "my_got_it"))
                                .showTitleBarBack(false)
                                .setListener(new CustomDialog.CustomDialogListener() {
                                    @Override
                                    public void onSubmit(Dialog dialog) {
                                        dialog.dismiss();
                                        // LoginManager hears of success only when the user
                                        // confirms; cancel and close below do nothing, so closing
                                        // the dialog another way never reports success.
                                        LoginManager.getInstance().onBindRewardSuccess();
                                    }

                                    @Override
                                    public void onCancel(Dialog dialog) {

                                    }

                                    @Override
                                    public void onClose(Dialog dialog) {

                                    }
                                })
                                .showDialog();
                    }
                });
            }

            @Override
            public void onError(int errorCode, final String errorMsg) {

                LoadingDialog2.getInstance().hide();
                ActivityHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The body falls back to a generic failure text when the server gives no
                        // message.
                        CustomDialog.create(activity)
                                .title(ResourceUtils.getString(activity, "my_submit_fail"))
                                .content(TextUtils.isEmpty(errorMsg) ? ResourceUtils.getString(activity, "my_submit_fail_msg") : errorMsg)
                                .submitText(ResourceUtils.getString(activity, "my_submit"))
                                .showTitleBarBack(true)
                                .setListener(new CustomDialog.CustomDialogListener() {
                                    @Override
                                    public void onSubmit(Dialog dialog) {
                                        dialog.dismiss();
                                        // Resubmitting keeps the original retry flag, so the
                                        // success dialog after a resubmit looks the same as after
                                        // a first try.
                                        submitBind(retry);
                                    }

                                    @Override
                                    public void onCancel(Dialog dialog) {
                                        dialog.dismiss();
                                        // Cancelling ends the flow through cancelBindRequest,
                                        // which reports a localized cancel message to
                                        // LoginManager; the empty onClose below sends nothing.
                                        cancelBindRequest();
                                    }

                                    @Override
                                    public void onClose(Dialog dialog) {

                                    }
                                })
                                .showDialog();
                    }
                });
            }
        });
    }

    /**
     * Resubmits with the stored activity and credentials, so bindRewardAccount must have run
     * before this is called.
     */
    public void retryBind() {
        submitBind(true);
    }

    public void cancelBindRequest() {
        LoginManager.getInstance().onBindRewardCanceled(ResourceUtils.getString(ActivityHelper.getContext(), "my_cancel_request"));
    }


    /**
     * Same pattern as bindRewardAccount, but it gates on the user's auth state and opens the
     * identity screen instead.
     */
    public void verifyReward(Activity activity, String userCode, String accessToken, String channelCode) {
        this.activity = activity;
        this.userCode = userCode;
        this.accessToken = accessToken;
        this.channelCode = channelCode;

        if (!DataManager.getInstance().getUserData(activity).isAuth()) {
            VerifyIdActivity.start(activity, 4, true);
        } else {
            submitVerify(false);
        }
    }

    /**
     * Mirrors submitBind with TYPE_VERIFY and the verify-specific texts and LoginManager
     * callbacks.
     */
    private void submitVerify(final boolean retry) {
        LoadingDialog2.getInstance().show(activity);

        LoginApi.submitReward(ActivityHelper.getContext(), userCode, accessToken, channelCode, TYPE_VERIFY, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {

                LoadingDialog2.getInstance().hide();
                ActivityHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CustomDialog.create(activity)
                                .title(ResourceUtils.getString(activity, "my_reward_verify_success"))
                                .logoRes(ResourceUtils.getDrawableId(activity, "my_pay_finish_iv"))
                                .tip(retry ? null : ResourceUtils.getString(activity, "my_reward_verify_already"))
                                .content(ResourceUtils.getString(activity, "my_reward_fetch"))
                                .submitText(ResourceUtils.getString(activity, "my_got_it"))
                                .showTitleBarBack(false)
                                .setListener(new CustomDialog.CustomDialogListener() {
                                    @Override
                                    public void onSubmit(Dialog dialog) {
                                        dialog.dismiss();
                                        LoginManager.getInstance().onVerifyRewardSuccess();
                                    }

                                    @Override
                                    public void onCancel(Dialog dialog) {

                                    }

                                    @Override
                                    public void onClose(Dialog dialog) {

                                    }
                                })
                                .showDialog();
                    }
                });
            }

            @Override
            public void onError(int errorCode, final String errorMsg) {

                LoadingDialog2.getInstance().hide();
                ActivityHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CustomDialog.create(activity)
                                .title(ResourceUtils.getString(activity, "my_submit_fail"))
                                .content(TextUtils.isEmpty(errorMsg) ? ResourceUtils.getString(activity, "my_submit_fail_msg") : errorMsg)
                                .submitText(ResourceUtils.getString(activity, "my_submit"))
                                .showTitleBarBack(true)
                                .setListener(new CustomDialog.CustomDialogListener() {
                                    @Override
                                    public void onSubmit(Dialog dialog) {
                                        dialog.dismiss();
                                        // Resubmits with the same retry flag, as the bind flow
                                        // does.
                                        submitVerify(retry);
                                    }

                                    @Override
                                    public void onCancel(Dialog dialog) {
                                        dialog.dismiss();
                                        cancelVerifyRequest();
                                    }

                                    @Override
                                    public void onClose(Dialog dialog) {

                                    }
                                })
                                .showDialog();
                    }
                });
            }
        });
    }

    /**
     * Relies on the fields stored by verifyReward.
     */
    public void retryVerify() {
        submitVerify(true);
    }

    /**
     * Uses the application context, so it works even if the stored activity has finished.
     */
    public void cancelVerifyRequest() {
        LoginManager.getInstance().onVerifyRewardCanceled(ResourceUtils.getString(ActivityHelper.getContext(), "my_cancel_request"));
    }
}

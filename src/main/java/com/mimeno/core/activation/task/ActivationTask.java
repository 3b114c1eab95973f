/*
 * Sends the activation request through BaseTask's encrypted request pipeline, using the fixed
 * activation address and a key derived from the app key rather than the init data's request key. A
 * parsed ActivationResult is written to preferences under "activation", and under "link_id" when
 * present, before it reaches the caller's callback. Every error comes back through the overridden
 * deliverError, including a no-network error raised inside BaseTask.execute. That method re-runs
 * execute with the remembered parameter map, up to three attempts in total, before passing on the
 * last error.
 */
package com.mimeno.core.activation.task;

import android.content.Context;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.activation.ServerUrls;
import com.mimeno.core.app.PrefsHelper;
import com.mimeno.core.activation.parser.ActivationParser;
import com.mimeno.core.activation.parser.ParserCallback;
import com.mimeno.core.activation.parser.ResponseParser;
import com.mimeno.core.bean.ActivationResult;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.data.GlobalData;
import com.mimeno.core.util.KeyUtil;
import com.mimeno.core.util.Logger;
import com.mimeno.core.util.StringUtils;

import java.util.Map;

/**
 * 激活接口.
 */
public class ActivationTask extends BaseTask<ActivationResult> {

    private static final String TAG = Logger.makeTag(ActivationTask.class
            .getName());

    // 地址索引
    private int urlIndex;
    // 已尝试失败次数
    private int failCount;
    /**
     * Holds the parameters from the last execute call so that deliverError can resend exactly the
     * same map on a retry.
     */
    private Map<String, String> map;

    public ActivationTask(Context context, int requestType,
                          ResultCallback<ActivationResult> callback) {
        super(context, requestType, callback);
        // 使用主用地址
        resetUrlIndex();
    }

    /**
     * 使用主用地址
     */
    private void resetUrlIndex() {
        urlIndex = ServerUrls.STATUS_CODE_A;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void execute(Map<String, String> map) {
        // Must be assigned before super.execute, because a no-network or request failure reaches
        // deliverError synchronously inside that call, and the retry reads this field.
        this.map = map;
        super.execute(map);
    }

    @Override
    protected ResponseParser<ActivationResult> createParser() {

        return new ActivationParser(context, requestType,
                new ParserCallback() {
                    @Override
                    public void onSuccess(Object t) {
                        ActivationResult result = (ActivationResult) t;
                        handleResult(result);
                    }

                    public void handleResult(ActivationResult result) {
                        deliverSuccess(result);
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        deliverError(errCode, errMsg);
                    }
                });
    }

    @Override
    protected void deliverSuccess(ActivationResult result) {

        // Overwrites the stored "activation" value on every success without checking it. "link_id"
        // below keeps its old value unless the new one is non-empty.
        PrefsHelper.getInstance(context)
                .putString("activation",
                        result.getActivation());

        if (!StringUtils.isEmpty(result.getLinkId())) {
            PrefsHelper.getInstance(context).putString(
                    "link_id", result.getLinkId());
        }

        // 用回调返回结果
        super.deliverSuccess(result);
    }

    @Override
    protected void deliverError(int errCode, String errMsg) {
        // Trace: the first failure sets failCount to 1 and retries, and the second sets it to 2
        // and retries. The third sets it to 3, resets it and reports, so the callback sees only
        // the third error. Each retry runs nested inside the failing call.
        failCount++;

        // 失败次数少于3次,再试试
        if (failCount < 3) {
            Logger.e(TAG, "第%d次激活失败, code=%d, msg=%s", failCount,
                    errCode, errMsg);
            execute(map);
        } else {
            // 仍失败,不再尝试
            Logger
                    .e(TAG,
                            "第%d次激活失败,不再尝试, code=%d, msg=%s",
                            failCount, errCode, errMsg);
            // Reset so that a later execute on the same task again gets three attempts.
            failCount = 0;

            super.deliverError(errCode, errMsg);
        }
    }

    @Override
    protected String getKey() {
        // Uses only the app key, so encrypting the request and decrypting the reply never read
        // InitData.
        return KeyUtil.deriveKey(DataManager.getInstance()
                .getGlobalData(context).getAppKey());
    }

    @Override
    protected String getUrl() {
        GlobalData globalData = DataManager.getInstance()
                .getGlobalData(context);
        // The app id is appended as the requestid query parameter, giving "<activation
        // address>?requestid=<appId>".
        return buildUrl(urlIndex) + "?requestid=" + globalData.getAppId();
    }

    private String buildUrl(int urlIndex) {
        // Debug mode is read on every attempt, so a change in GlobalData takes effect on the next
        // request or retry.
        boolean isDebug = DataManager.getInstance()
                .getGlobalData(context).isDebugMode();
        return ServerUrls.getActivationUrl(context, isDebug, false);
    }
}

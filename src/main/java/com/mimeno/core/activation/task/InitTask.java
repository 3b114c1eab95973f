/*
 * Runs the init request that supplies the InitData other tasks rely on for their addresses and
 * request key. The address alternates between the primary and alternate init URLs. The starting
 * index is read from preferences, each failed attempt flips it, and a success stores the index the
 * server asks for via getInitUrlType. On success the InitData, the activation value and the link
 * id are saved. Errors are retried up to three attempts in total before the last one is reported.
 */
package com.mimeno.core.activation.task;

import android.content.Context;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.activation.ServerUrls;
import com.mimeno.core.app.PrefsHelper;
import com.mimeno.core.activation.parser.InitParser;
import com.mimeno.core.activation.parser.ParserCallback;
import com.mimeno.core.activation.parser.ResponseParser;
import com.mimeno.core.bean.InitData;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.data.GlobalData;
import com.mimeno.core.util.KeyUtil;
import com.mimeno.core.util.Logger;
import com.mimeno.core.util.StringUtils;

import java.util.Map;

/**
 * 初始化task.
 */
public class InitTask extends BaseTask<InitData> {

    private static final String TAG = Logger.makeTag(InitTask.class.getName());

    // 在备用和主用之间切换
    private int urlIndex;
    // 当前url已尝试失败次数
    private int failCount;
    /**
     * Holds the parameters from the last execute call so that each retry resends the same map.
     */
    private Map<String, String> map;

    public InitTask(Context context, int requestType,
                    ResultCallback<InitData> callback) {
        super(context, requestType, callback);

        // 先用之前已保存的地址索引
        resetUrlIndex();
    }

    /**
     * 取之前已保存的地址索引
     */
    private void resetUrlIndex() {
        // deliverSuccess writes only 0 or 1 under this key; on a first run the default selects the
        // primary address.
        urlIndex = PrefsHelper.getInstance(context).getInt("init_url_index",
                ServerUrls.STATUS_CODE_A);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void execute(Map<String, String> map) {
        this.map = map;
        super.execute(map);
    }

    @Override
    protected ResponseParser<InitData> createParser() {

        return new InitParser(context, requestType, new ParserCallback() {
            @Override
            public void onSuccess(Object t) {
                InitData result = (InitData) t;
                handleResult(result);
            }

            public void handleResult(InitData result) {
                deliverSuccess(result);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                deliverError(errCode, errMsg);
            }
        });
    }

    @Override
    protected void deliverSuccess(InitData result) {
        // InitData is stored in GlobalData and the cache is saved before the callback runs, so
        // onSuccess can already start tasks that read the init addresses and request key. Example
        // for the index written below: getInitUrlType() of 2 stores 1 (alternate), and any other
        // value stores 0.
        PrefsHelper.getInstance(context).putString("activation",
                result.getActivation());
        DataManager.getInstance().getGlobalData(context).setInitData(result);
        DataManager.getInstance().saveCache(context);

        if (!StringUtils.isEmpty(result.getLinkId())) {
            PrefsHelper.getInstance(context).putString("link_id",
                    result.getLinkId());
        }
        // 记录该使用备用url获取配置文件,还是使用主用url
        PrefsHelper.getInstance(context).putInt(
                "init_url_index",
                result.getInitUrlType() == 2 ? ServerUrls.STATUS_CODE_B
                        : ServerUrls.STATUS_CODE_A);

        // 用回调返回结果
        super.deliverSuccess(result);
    }

    @Override
    protected void deliverError(int errCode, String errMsg) {
        // Trace from saved index 0: attempt 1 fails and the index becomes 1, so attempt 2 uses the
        // alternate URL. When that fails the index wraps to 0 for attempt 3, and a third failure
        // resets failCount and reports that error.
        failCount++;

        // 失败次数少于3次,再试试
        if (failCount < 3) {
            Logger.e(TAG, "第%d次初始化失败, code=%d, msg=%s", failCount,
                    errCode, errMsg);
            // Must flip before execute, because getUrl reads urlIndex during that call.
            advanceUrlIndex();
            execute(map);
        } else {
            // 仍失败,不再尝试
            Logger
                    .e(TAG,
                            "第%d次初始化失败,不再尝试, code=%d, msg=%s",
                            failCount, errCode, errMsg);
            // Reset so the task can run again with a full three attempts. urlIndex is not reset
            // and stays where the last flip left it.
            failCount = 0;

            super.deliverError(errCode, errMsg);
        }
    }

    @Override
    protected String getUrl() {
        GlobalData globalData = DataManager.getInstance()
                .getGlobalData(context);
        String url = buildUrl(urlIndex);
        // Side effect of every attempt: the built address is stored as the session token and
        // cached. ServerUrls.getValueByCode returns it for CODE_100001, CODE_400001, CODE_400008,
        // CODE_400009 and CODE_400020.
        globalData.setSessionToken(url);
        DataManager.getInstance().saveCache(context);
        return url + "?requestid=" + globalData.getAppId();
    }

    @Override
    protected String getKey() {
        return KeyUtil.deriveKey(DataManager.getInstance()
                .getGlobalData(context).getAppKey());
    }

    private String buildUrl(int urlIndex) {
        boolean isDebug = DataManager.getInstance()
                .getGlobalData(context).isDebugMode();
        // isAlt is true only for index 1, so any other value selects the primary address.
        String url = ServerUrls.getInitUrl(context, isDebug,
                (urlIndex == ServerUrls.STATUS_CODE_B));
        return url;
    }

    private void advanceUrlIndex() {
        // Toggle with wrap: 0 becomes 1, and 1 becomes 2, which wraps back to 0.
        urlIndex++;
        if (urlIndex > ServerUrls.STATUS_CODE_B) {
            urlIndex = ServerUrls.STATUS_CODE_A;
        }
    }
}

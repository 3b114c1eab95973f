/*
 * Initialization request that tries two init base URLs in turn and keeps the index of the one to
 * start from next time. The starting index comes from preferences, and getUrl builds the address
 * for the current index. On failure, deliverError moves to the other index and re-executes with
 * the saved parameter map, giving up after the third failure. On success it stores the init data,
 * link id and an index derived from the returned urlType before notifying the caller.
 */
package com.mimeno.core.activation.task;

import android.content.Context;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.activation.ServerUrls;
import com.mimeno.core.activation.parser.InitParser;
import com.mimeno.core.activation.parser.ParserCallback;
import com.mimeno.core.activation.parser.ResponseParser;
import com.mimeno.core.app.PrefsHelper;
import com.mimeno.core.bean.InitData;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.data.GlobalData;
import com.mimeno.core.util.CryptoUtils;
import com.mimeno.core.util.Logger;
import com.mimeno.core.util.StringUtils;

import java.util.Map;

public class InitRequest extends BaseTask<InitData> {
    private static final String TAG = Logger.tagFor(InitRequest.class.getName());
    // 用于循环获取地址
    private int urlIndex;
    // 异常重试次数
    private int retryCount = 0;
    /**
     * Parameters from the last execute call, kept so a retry can resend the same request.
     */
    private Map<String, String> map;

    public InitRequest(Context context, int requestType, ResultCallback<InitData> callback) {
        super(context, requestType, callback);
        // Read in the constructor, so the first attempt starts at the index saved by an earlier
        // successful init, or 0 if none was saved.
        loadUrlIndex();
    }

    private void loadUrlIndex() {
        urlIndex = PrefsHelper.from(context).getValue("init_url_index", 0);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void execute(Map<String, String> map) {
        // Stored before the base execute runs, because deliverError calls execute(map) again when
        // it retries.
        this.map = map;
        super.execute(map);
    }

    @Override
    protected ResponseParser<InitData> createParser() {
        return new InitParser(context, requestType, new ParserCallback<InitData>() {

            @Override
            public void onSuccess(InitData data) {
                InitRequest.this.deliverSuccess(data);
            }

            @Override
            public void onError(int code, String error) {
                InitRequest.this.deliverError(code, error);
            }
        });
    }


    @Override
    protected void deliverSuccess(InitData data) {
        // 全局数据存储在DataManager中，并保存到缓存
        DataManager.getInstance().getGlobalData(context).setInitData(data);
        DataManager.getInstance().saveCache(context);
        // linkId保存到应用缓存
        if (!StringUtils.isEmpty(data.getLinkId())) {
            PrefsHelper.from(context).putString("link_id", data.getLinkId());
        }
        // 当前urlType对应的地址序号保存到本地
        PrefsHelper.from(context).putValue("init_url_index", data.getUrlType() == 2 ? 1 : 0);
        super.deliverSuccess(data);
    }

    @Override
    protected void deliverError(int errorCode, String errorMsg) {
        // Trace of the counter: the first failure makes it 1 and retries, and the second makes it
        // 2 and retries. The third makes it 3, resets it to 0 and reports the error, so the caller
        // sees one error after three attempts.
        retryCount++;
        if (retryCount < 3) {
            Logger.error(TAG, "第%d次初始化失败, code=%d, msg=%s", retryCount, errorCode, errorMsg);
            advanceUrlIndex();
            // Re-executes this same task instance on the next address. The overridden execute
            // stores the unchanged map again.
            execute(map);
        } else {
            Logger.error(TAG, "第%d次初始化失败,不再尝试, code=%d, msg=%s", retryCount, errorCode, errorMsg);
            retryCount = 0;
            super.deliverError(errorCode, errorMsg);
        }
    }

    @Override
    protected String getUrl() {
        GlobalData globalData = DataManager.getInstance().getGlobalData(context);
        String url = resolveBaseUrl(urlIndex);
        // The chosen base URL is stored on GlobalData through setSessionToken and cached. The
        // returned address is that base followed by "?requestid=" and the app id.
        globalData.setSessionToken(url);
        DataManager.getInstance().saveCache(context);
        return url + "?requestid=" + globalData.getAppId();
    }

    @Override
    protected String getKey() {
        // The request key is computed by CryptoUtils.hashKey from the app key held in GlobalData.
        return CryptoUtils.hashKey(DataManager.getInstance().getGlobalData(context).getAppKey());
    }

    // urlIndex取值0和1，对应两个地址
    private String resolveBaseUrl(int index) {
        boolean debug = DataManager.getInstance().getGlobalData(context).isDebugMode();
        boolean up = index == 1;
        return ServerUrls.getInitUrl(context, debug, up);
    }

    // init地址循环获取
    private void advanceUrlIndex() {
        urlIndex++;
        // Wraps after 1, so the index alternates 0, 1, 0 and each retry switches to the other
        // address.
        if (urlIndex > 1) {
            urlIndex = 0;
        }
    }
}

/*
 * Fetches a ConfigBean through the standard pipeline. Before the callback sees it, the bean's
 * config data is copied into the user data held by DataManager and the cache is written, so a
 * caller reading UserData inside onSuccess already sees the new values. Parser and request errors
 * go straight to the callback without retries.
 */
package com.mimeno.core.activation.task;

import android.content.Context;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.activation.parser.ConfigFetchParser;
import com.mimeno.core.activation.parser.ParserCallback;
import com.mimeno.core.activation.parser.ResponseParser;
import com.mimeno.core.bean.ConfigBean;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.util.Logger;

public class ConfigFetchTask extends BaseTask<ConfigBean> {

    private static final String TAG = Logger.makeTag(ConfigFetchTask.class
            .getName());

    public ConfigFetchTask(Context context, int requestType,
                           ResultCallback<ConfigBean> callback) {
        super(context, requestType, callback);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected ResponseParser<ConfigBean> createParser() {
        return new ConfigFetchParser(context, requestType,
                new ParserCallback() {
                    @Override
                    public void onSuccess(Object t) {
                        ConfigBean result = (ConfigBean) t;
                        handleResult(result);
                    }

                    public void handleResult(ConfigBean result) {
                        deliverSuccess(result);
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        deliverError(errCode, errMsg);
                    }
                });
    }

    @Override
    protected void deliverSuccess(ConfigBean result) {
        DataManager dm = DataManager.getInstance();
        // saveCache must follow setConfigData so the persisted cache includes the new config;
        // reversing the two would write the old value.
        dm.getUserData(context).setConfigData(result.getConfigData());
        dm.saveCache(context);

        // 用回调返回结果
        super.deliverSuccess(result);
    }

}

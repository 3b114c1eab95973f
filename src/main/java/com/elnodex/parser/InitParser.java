/*
 * Parses the init response into InitData: the "content" string, the ad app id from "adappid", and
 * four maps of ad slots. The slot maps come from "codebitdata", a string field that holds JSON of
 * its own and is parsed a second time.
 */
package com.elnodex.parser;

import android.content.Context;
import android.text.TextUtils;

import com.elnodex.bean.InitData;
import com.elnodex.utils.AdLog;
import com.elnodex.utils.JsonUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class InitParser extends BaseParser<InitData> {

    private static final String TAG = AdLog.buildTag("InitParser");

    @Override
    protected String getTag() {
        return TAG;
    }

    public InitParser(Context context, int reqId,
                      ParseCallback<InitData> callback) {
        super(context, reqId, callback);
    }

    @Override
    protected InitData parseData(JSONObject jsonObj) throws Exception {
        return parseInit(jsonObj);
    }

    protected InitData parseInit(JSONObject jsonObj) {
        InitData data = new InitData();
        data.setContent(JsonUtils.getString(jsonObj, "content"));
        data.setTtAppId(JsonUtils.getString(jsonObj, "adappid"));
        // 解析开发者申请的各类广告位
        try {
            // If "codebitdata" is missing or is not valid JSON, the exception is swallowed.
            // Content and the app id stay set, but none of the four maps is set.
            JSONObject _jsonObj = new JSONObject(JsonUtils.getString(jsonObj, "codebitdata"));

            data.setRewardVideoIdMap(parseKeyedArray(_jsonObj, "Incentive"));
            data.setFullScreenVideoIdMap(parseKeyedArray(_jsonObj, "FullScreen"));
            data.setBannerIdMap(parseKeyedArray(_jsonObj, "Banner"));
            data.setInteractionIdMap(parseKeyedArray(_jsonObj, "Screen"));
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * Merges every object in the array under jsonKey into one map, skipping empty keys. For
     * example [{"a":"1"},{"b":"2","a":"3"}] gives {a=3, b=2}, since later duplicates overwrite. A
     * missing key or a non-array value gives an empty map. A bad element stops the loop but keeps
     * the entries read before it.
     */
    private HashMap<String, String> parseKeyedArray(JSONObject _jsonObj,
                                                    String jsonKey) {
        HashMap<String, String> map = new HashMap<String, String>();
        // 判断json 中是否有对应的key
        if (_jsonObj.has(jsonKey)) {
            try {
                JSONArray jsonArr = _jsonObj.getJSONArray(jsonKey);
                if (jsonArr.length() != 0) {
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject job = jsonArr.getJSONObject(i);
                        @SuppressWarnings("all")
                        Iterator<String> it = job.keys();
                        while (it.hasNext()) {
                            String key = it.next().toString();
                            // 取 出 Json 的Key 和Value 存 入 Map 中
                            if (!TextUtils.isEmpty(key)) {
                                map.put(key, JsonUtils.getString(job, key));
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return map;
    }

}

/*
 * Feeds InitParser JSON that is URL-encoded with UTF-8, as the server sends it, and records what
 * its ParseCallback receives. Success records "ok" and keeps the InitData for checks; an error
 * records its code and message. The cases cover the slot lists of each ad kind merged into one map
 * per kind, codebitdata given as a JSON string or as an object, and a non-200 status with or
 * without error fields.
 */
package com.elnodex.parser;

import static org.junit.Assert.assertEquals;

import com.elnodex.bean.InitData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The init reply as the server sends it: URL-encoded JSON, status 200 or the server's error.
 */
@RunWith(RobolectricTestRunner.class)
public class InitParserTest {

    private final List<String> results = new ArrayList<>();
    private InitData data;

    /**
     * The assertions follow the call directly, so parse is expected to call back before it
     * returns.
     */
    private void parse(String json) throws Exception {
        new InitParser(RuntimeEnvironment.getApplication(), 100002, new ParseCallback<InitData>() {
            @Override
            public void onSuccess(InitData initData) {
                data = initData;
                results.add("ok");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                results.add(errorCode + " " + errorMsg);
            }
        }).parse(URLEncoder.encode(json, "UTF-8"));
    }

    @Test
    public void eachAdKindsSlotsAreMergedIntoOneMap() throws Exception {
        // The content holds a space and a plus sign; URLEncoder turns them into + and %2B, and the
        // parser must decode them back unchanged.
        parse("{\"status\":200,\"content\":\"report key+1\",\"adappid\":\"77\",\"codebitdata\":"
                + "\"{\\\"Incentive\\\":[{\\\"a\\\":\\\"1\\\"},{\\\"a\\\":\\\"2\\\",\\\"b\\\":\\\"3\\\"}],"
                + "\\\"Screen\\\":[{\\\"pop\\\":\\\"9\\\"}]}\"}");

        assertEquals("[ok]", results.toString());
        assertEquals("report key+1", data.getContent());
        assertEquals("77", data.getTtAppId());
        // Both Incentive entries merge into one map: a from the first entry is overwritten by 2,
        // giving {a=2, b=3}. A kind absent from the reply gives an empty map.
        assertEquals("{a=2, b=3}", data.getRewardVideoIdMap().toString());
        assertEquals("{pop=9}", data.getInteractionIdMap().toString());
        assertEquals("{}", data.getBannerIdMap().toString());
    }

    @Test
    public void codeBitDataMayComeAsAnObject() throws Exception {
        // Here codebitdata is a nested object rather than an escaped string.
        parse("{\"status\":200,\"content\":\"k\",\"codebitdata\":{\"Banner\":[{\"top\":\"5\"}]}}");

        assertEquals("{top=5}", data.getBannerIdMap().toString());
    }

    @Test
    public void serverErrorAndUnreadableReplyReachTheCallback() throws Exception {
        parse("{\"status\":400,\"error\":1002,\"errorMsg\":\"sign error\"}");
        // A 400 reply with no error fields is reported as 2002 with the JSON-error message.
        parse("{\"status\":400}");

        assertEquals("[1002 sign error, 2002 Json解析有误]", results.toString());
    }
}

/*
 * Copies the flat fields of an initialization response into a single InitData through
 * ResponseParser's parseData hook: activation data, a set of endpoint URLs, switches and display
 * settings. Every field is read with an opt call, so none of them makes parseData throw, and a
 * reply missing any key still yields a fully populated InitData.
 */
package com.mimeno.core.activation.parser;

import android.content.Context;

import com.mimeno.core.bean.InitData;

import org.json.JSONObject;

public class InitParser extends ResponseParser<InitData> {

    public InitParser(Context context, int requestType, ParserCallback<InitData> callback) {
        super(context, requestType, callback);
    }

    @Override
    protected InitData parseData(JSONObject json) throws Exception {
        InitData data = new InitData();
        data.setActivation(json.optString("activation"));
        data.setLinkId(json.optString("linkId"));
        // Integer fields such as urlType, forceUpdate and registerSwitch read as 0 when absent or
        // not numeric, so a missing value cannot be told apart from a sent 0.
        data.setUrlType(json.optInt("urlType"));
        data.setRequestKey(json.optString("requestKey"));
        data.setCommonUrl(json.optString("commonUrl"));
        data.setStatusUrl(json.optString("statusUrl"));
        data.setPayUrl(json.optString("payUrl"));
        data.setBackupUrl(json.optString("backupUrl"));
        data.setBatchUrl(json.optString("batchUrl"));
        data.setReportStatus(json.optInt("reportStatus"));
        data.setSyncUrl(json.optString("syncUrl"));
        data.setNoticeStyle(json.optInt("noticeStyle"));
        data.setShowWay(json.optInt("showWay"));
        data.setUpdateUrl(json.optString("updateUrl"));
        data.setForceUpdate(json.optInt("forceUpdate"));
        data.setUpdateContent(json.optString("updateContent"));
        data.setPayTip(json.optString("payTip"));
        // optBoolean gives false when voucherEnabled is absent; a string value of "true", in any
        // letter case, is also read as true.
        data.setVoucherEnabled(json.optBoolean("voucherEnabled"));
        data.setRegisterButtonText(json.optString("registerButtonText"));
        data.setQuickRegisterText(json.optString("quickRegisterText"));
        data.setRegisterSwitch(json.optInt("registerSwitch"));
        data.setAgreementChecked(json.optBoolean("agreementChecked"));
        data.setUserAgreementUrl(json.optString("userAgreementUrl"));
        data.setFindPswUrl(json.optString("findPswUrl"));
        data.setVerifyIdTip(json.optString("verifyIdTip"));
        data.setPacketListId(json.optString("packetListId"));
        data.setTouristSwitch(json.optInt("touristSwitch"));
        data.setAppPackage(json.optString("appPackage"));
        data.setGiftUrl(json.optString("giftUrl"));
        data.setHelpUrl(json.optString("helpUrl"));
        data.setMessageUrl(json.optString("messageUrl"));
        data.setNoticeUrl(json.optString("noticeUrl"));
        data.setNoticeCount(json.optInt("noticeCount"));
        data.setRedPacketEnabled(json.optBoolean("redPacketEnabled"));
        return data;
    }
}

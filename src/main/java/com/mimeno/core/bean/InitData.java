/*
 * Serializable bag of the values the init reply carries, read and written through plain accessors
 * with no checks and no derived values. Two pairs of getters share a field each: getUrlType and
 * getInitUrlType both read urlType, and isAgreementChecked and isAgreementDefault both read
 * agreementChecked. Unset fields keep Java's defaults, so a url the reply lacks reads null, a
 * missing int switch reads 0 and a missing flag reads false.
 */
package com.mimeno.core.bean;

import java.io.Serializable;

/**
 * The init reply: the server addresses, the request key and the switches the screens read.
 */
public class InitData implements Serializable {

    /**
     * Java serialisation rejects a stored copy whose id differs, so changing this makes every
     * previously serialised InitData unreadable. Adding a field keeps old copies readable, with
     * the new field left at its default.
     */
    private static final long serialVersionUID = 1L;

    /**
     * These share their names with ActivationResult's fields, but nothing in this class links the
     * two.
     */
    private String activation;
    private String linkId;
    /**
     * One value behind two getters, so a change made through the setter shows in both.
     */
    private int urlType;
    private String requestKey;
    /**
     * The server addresses here and below are kept exactly as set; nothing checks their form,
     * trims them or supplies a fallback.
     */
    private String commonUrl;
    private String statusUrl;
    private String payUrl;
    private String backupUrl;
    private String batchUrl;
    /**
     * An int status rather than a flag, so callers decide which codes count as on.
     */
    private int reportStatus;
    private String syncUrl;
    private int noticeStyle;
    private int showWay;
    private String updateUrl;
    /**
     * Kept as an int, not a boolean, so a caller must compare it against a code itself.
     */
    private int forceUpdate;
    private String updateContent;
    private String payTip;
    /**
     * A plain on or off flag, unlike the int switches around it, and false when never set.
     */
    private boolean voucherEnabled;
    private String registerButtonText;
    private String quickRegisterText;
    /**
     * registerSwitch and touristSwitch are ints like forceUpdate; this class gives no meaning to
     * any value.
     */
    private int registerSwitch;
    /**
     * Both isAgreementChecked and isAgreementDefault read this one flag, so they can never
     * disagree.
     */
    private boolean agreementChecked;
    private String userAgreementUrl;
    private String findPswUrl;
    private String verifyIdTip;
    /**
     * Stored as text with no parsing, so any list structure is left to the caller.
     */
    private String packetListId;
    private int touristSwitch;
    private String appPackage;
    private String giftUrl;
    private String helpUrl;
    /**
     * Like the other addresses, this is null when the reply did not set it.
     */
    private String messageUrl;
    /** The notice page, and how many times a day it shows (at init for notice style 1, at login for 2). */
    private String noticeUrl;
    /**
     * 0 unless the reply sets it.
     */
    private int noticeCount;
    /**
     * SdkManager.isRedPacketsEnabled reads this flag; it stays false until set, so a reply without
     * it hides the red-packet centre.
     */
    private boolean redPacketEnabled;

    public String getActivation() {
        return activation;
    }

    public void setActivation(String activation) {
        this.activation = activation;
    }

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public int getUrlType() {
        return urlType;
    }

    /**
     * Returns the same field as getUrlType.
     */
    public int getInitUrlType() {
        return urlType;
    }

    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }

    public String getRequestKey() {
        return requestKey;
    }

    public void setRequestKey(String requestKey) {
        this.requestKey = requestKey;
    }

    public String getCommonUrl() {
        return commonUrl;
    }

    public void setCommonUrl(String commonUrl) {
        this.commonUrl = commonUrl;
    }

    public String getStatusUrl() {
        return statusUrl;
    }

    public void setStatusUrl(String statusUrl) {
        this.statusUrl = statusUrl;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getBackupUrl() {
        return backupUrl;
    }

    public void setBackupUrl(String backupUrl) {
        this.backupUrl = backupUrl;
    }

    public String getBatchUrl() {
        return batchUrl;
    }

    public void setBatchUrl(String batchUrl) {
        this.batchUrl = batchUrl;
    }

    public int getReportStatus() {
        return reportStatus;
    }

    public void setReportStatus(int reportStatus) {
        this.reportStatus = reportStatus;
    }

    public String getSyncUrl() {
        return syncUrl;
    }

    public void setSyncUrl(String syncUrl) {
        this.syncUrl = syncUrl;
    }

    public int getNoticeStyle() {
        return noticeStyle;
    }

    public void setNoticeStyle(int noticeStyle) {
        this.noticeStyle = noticeStyle;
    }

    public int getShowWay() {
        return showWay;
    }

    public void setShowWay(int showWay) {
        this.showWay = showWay;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getPayTip() {
        return payTip;
    }

    public void setPayTip(String payTip) {
        this.payTip = payTip;
    }

    public boolean isVoucherEnabled() {
        return voucherEnabled;
    }

    public void setVoucherEnabled(boolean voucherEnabled) {
        this.voucherEnabled = voucherEnabled;
    }

    public String getRegisterButtonText() {
        return registerButtonText;
    }

    public void setRegisterButtonText(String registerButtonText) {
        this.registerButtonText = registerButtonText;
    }

    public String getQuickRegisterText() {
        return quickRegisterText;
    }

    public void setQuickRegisterText(String quickRegisterText) {
        this.quickRegisterText = quickRegisterText;
    }

    public int getRegisterSwitch() {
        return registerSwitch;
    }

    public void setRegisterSwitch(int registerSwitch) {
        this.registerSwitch = registerSwitch;
    }

    public boolean isAgreementChecked() {
        return agreementChecked;
    }

    /**
     * Returns the same field as isAgreementChecked.
     */
    public boolean isAgreementDefault() {
        return agreementChecked;
    }

    public void setAgreementChecked(boolean agreementChecked) {
        this.agreementChecked = agreementChecked;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public void setUserAgreementUrl(String userAgreementUrl) {
        this.userAgreementUrl = userAgreementUrl;
    }

    public String getFindPswUrl() {
        return findPswUrl;
    }

    public void setFindPswUrl(String findPswUrl) {
        this.findPswUrl = findPswUrl;
    }

    public String getVerifyIdTip() {
        return verifyIdTip;
    }

    public void setVerifyIdTip(String verifyIdTip) {
        this.verifyIdTip = verifyIdTip;
    }

    public String getPacketListId() {
        return packetListId;
    }

    public void setPacketListId(String packetListId) {
        this.packetListId = packetListId;
    }

    public int getTouristSwitch() {
        return touristSwitch;
    }

    public void setTouristSwitch(int touristSwitch) {
        this.touristSwitch = touristSwitch;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public String getMessageUrl() {
        return messageUrl;
    }

    public void setMessageUrl(String messageUrl) {
        this.messageUrl = messageUrl;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    public int getNoticeCount() {
        return noticeCount;
    }

    public void setNoticeCount(int noticeCount) {
        this.noticeCount = noticeCount;
    }

    public boolean isRedPacketEnabled() {
        return redPacketEnabled;
    }

    public void setRedPacketEnabled(boolean redPacketEnabled) {
        this.redPacketEnabled = redPacketEnabled;
    }
}

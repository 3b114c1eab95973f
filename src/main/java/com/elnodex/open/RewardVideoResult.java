/*
 * Immutable outcome of a reward video play, holding the ad unit key plus the reward name, amount
 * and verify flag, all set once by the constructor.
 */
package com.elnodex.open;

/**
 * 激励视频广告结果数据
 */
public class RewardVideoResult {

    private String key;
    /**
     * 奖励的名称
     */
    private String rewardName;
    /**
     * 奖励的数量
     */
    private int rewardAmount;
    /**
     * 奖励是否有效
     */
    private boolean rewardVerify;

    public RewardVideoResult(String key, String rewardName, int rewardAmount, boolean rewardVerify) {
        this.key = key;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
        this.rewardVerify = rewardVerify;
    }

    public String getKey() {
        return key;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public boolean isRewardVerify() {
        return rewardVerify;
    }

    /**
     * The text labels the type AdResult and the key codeId, so log lines show those names rather
     * than the class and field names.
     */
    @Override
    public String toString() {
        return "AdResult{" +
                "codeId='" + key + '\'' +
                ", rewardName='" + rewardName + '\'' +
                ", rewardAmount=" + rewardAmount +
                ", rewardVerify=" + rewardVerify +
                '}';
    }
}

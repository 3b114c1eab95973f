/*
 * Serializable payload of init content and ad code-id tables. It holds a content string, an app id
 * and four string-to-string maps, one each for reward-video, full-screen-video, banner and
 * interaction ads. Each map getter creates an empty map on first use, so callers can look up or
 * add entries without a null check.
 */
package com.elnodex.bean;

import java.io.Serializable;
import java.util.HashMap;

public class InitData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;

    private String ttAppId;

    /**
     * Each map is null until its getter or setter runs.
     */
    private HashMap<String, String> rewardVideoIdMap;

    private HashMap<String, String> fullScreenVideoIdMap;

    private HashMap<String, String> bannerIdMap;

    private HashMap<String, String> interactionIdMap;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTtAppId() {
        return ttAppId;
    }

    public void setTtAppId(String ttAppId) {
        this.ttAppId = ttAppId;
    }

    public HashMap<String, String> getRewardVideoIdMap() {
        // The lazy pattern is the same in all four getters. After setRewardVideoIdMap(null), the
        // next get returns a new empty map.
        if (rewardVideoIdMap == null) {
            rewardVideoIdMap = new HashMap<>();
        }
        return rewardVideoIdMap;
    }

    public void setRewardVideoIdMap(HashMap<String, String> rewardVideoIdMap) {
        this.rewardVideoIdMap = rewardVideoIdMap;
    }

    public HashMap<String, String> getFullScreenVideoIdMap() {
        if (fullScreenVideoIdMap == null) {
            fullScreenVideoIdMap = new HashMap<>();
        }
        return fullScreenVideoIdMap;
    }

    public void setFullScreenVideoIdMap(HashMap<String, String> fullScreenVideoIdMap) {
        this.fullScreenVideoIdMap = fullScreenVideoIdMap;
    }

    public HashMap<String, String> getBannerIdMap() {
        if (bannerIdMap == null) {
            bannerIdMap = new HashMap<>();
        }
        return bannerIdMap;
    }

    public void setBannerIdMap(HashMap<String, String> bannerIdMap) {
        this.bannerIdMap = bannerIdMap;
    }

    public HashMap<String, String> getInteractionIdMap() {
        if (interactionIdMap == null) {
            interactionIdMap = new HashMap<>();
        }
        return interactionIdMap;
    }

    public void setInteractionIdMap(HashMap<String, String> interactionIdMap) {
        this.interactionIdMap = interactionIdMap;
    }

    /**
     * Prints the raw fields, not the getters, so a map that was never accessed shows as null
     * rather than {}.
     */
    @Override
    public String toString() {
        return "InitData{" +
                "content='" + content + '\'' +
                ", ttAppId='" + ttAppId + '\'' +
                ", rewardVideoIdMap=" + rewardVideoIdMap +
                ", fullScreenVideoIdMap=" + fullScreenVideoIdMap +
                ", bannerIdMap=" + bannerIdMap +
                ", interactionIdMap=" + interactionIdMap +
                '}';
    }

}

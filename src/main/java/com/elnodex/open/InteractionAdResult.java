/*
 * Immutable result passed when an interaction ad is shown, holding only the ad unit key; toString
 * labels it codeKey.
 */
package com.elnodex.open;

/**
 * 插屏广告结果数据
 */
public class InteractionAdResult {
    private String key;

    public InteractionAdResult(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return "InteractionAdResult{" +
                "codeKey='" + key + '\'' +
                '}';
    }
}

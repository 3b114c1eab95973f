/*
 * Immutable result of a finished full-screen play, holding only the ad unit key; toString labels
 * it codeKey.
 */
package com.elnodex.open;

/**
 * 全屏视频广告结果数据
 */
public class FullScreenVideoResult {
    private String key;

    public FullScreenVideoResult(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return "FullScreenVideoResult{" +
                "codeKey='" + key + '\'' +
                '}';
    }
}

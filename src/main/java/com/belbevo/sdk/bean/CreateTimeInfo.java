/*
 * Wraps a single creation time, kept as an unparsed string and returned exactly as set.
 */
package com.belbevo.sdk.bean;

public class CreateTimeInfo {
    private String createTime;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}

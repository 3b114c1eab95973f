/*
 * Carries the settings for a notice window: message, action code, close delay, width, height,
 * alignment, repeat count, layout name and page link. It is a plain bean with no checks, and
 * PlaySessionInfo holds one as its window configuration.
 */
package com.belbevo.sdk.bean;

public class DialogConfig {
    /**
     * 提示信息
     */
    private String msg;

    /**
     * action, closeDelay, width and gravity start at 0 while height starts at 1; every setter
     * accepts any int, negatives included.
     */
    private int action = 0;

    /**
     * 窗口关闭延迟
     */
    private int closeDelay = 0;

    /**
     * 窗口宽度
     */
    private int width;

    /**
     * 窗口高度
     */
    private int height = 1;

    /**
     * 窗口对齐方式
     */
    private int gravity;

    /**
     * 重复次数
     */
    private int repeatCount = -1;

    /**
     * 布局
     */
    private String layout;

    /**
     * 页面链接
     */
    private String url;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getCloseDelay() {
        return closeDelay;
    }

    public void setCloseDelay(int closeDelay) {
        this.closeDelay = closeDelay;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * Returns -1 until setRepeatCount is called; this class gives that value no further meaning.
     */
    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}

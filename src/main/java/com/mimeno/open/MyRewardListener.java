package com.mimeno.open;

/**
 * 领取福利监听
 */
public interface MyRewardListener {

    /**
     * 领取完成
     */
    void onCompleted();

    /**
     * 领取失败
     *
     * @param msg 错误描述
     */
    void onFail(String msg);

}

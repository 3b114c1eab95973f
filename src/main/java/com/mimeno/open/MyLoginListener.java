package com.mimeno.open;

/**
 * 登录监听
 */
public interface MyLoginListener {

    /**
     * 登录成功
     *
     * @param userInfo 用户信息
     */
    void onSuccess(MyUserInfo userInfo);

    /**
     * 登录取消
     */
    void onCancel();

    /**
     * 登录失败
     */
    void onFail(String msg);

    /**
     * 注销
     */
    void onLogout();
    
}

/*
 * Stand-in for the WeChat open SDK's API handle (com.tencent.mm.opensdk, not part of the project's own code): only
 * the members the project calls. Sign-in with WeChat is not rebuilt; see WXAPIFactory.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);
}

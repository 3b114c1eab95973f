/*
 * Stand-in for the WeChat open SDK's request base (com.tencent.mm.opensdk, not part of the project's own code).
 */
package com.tencent.mm.opensdk.modelbase;

/**
 * Empty here, whereas the WeChat SDK's BaseReq carries transaction and openId fields and can write
 * itself to a Bundle.
 */
public abstract class BaseReq {
}

// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp: WeChat's answer, errCode 0 paid, -2 cancelled.
package com.tencent.mm.sdk.modelbase;

/**
 * The SDK's BaseResp is abstract and also has errStr. This one is concrete.
 */
public class BaseResp {
    public int errCode;
}

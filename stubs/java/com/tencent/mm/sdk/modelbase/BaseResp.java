// Stand-in for the WeChat SDK's BaseResp: WeChat's answer (errCode 0 done, -1 error, -2 cancelled, -4 denied).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;
	public String errStr;
	public String transaction;

	public abstract int getType();
}

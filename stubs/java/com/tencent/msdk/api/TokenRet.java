// Stand-in for an MSDK login token: type 1 QQ access, 2 QQ pay, 3 WeChat access.
package com.tencent.msdk.api;

public class TokenRet {
	public int type;
	public String value;

	public TokenRet(int type, String value) {
		this.type = type;
		this.value = value;
	}
}

// Stand-in for the button of an MSDK WeChat game-center message.
package com.tencent.msdk.weixin;

public class BtnApp {
	public String name;
	public String messageExt;

	public BtnApp(String name, String messageExt) {
		this.name = name;
		this.messageExt = messageExt;
	}
}

// Stand-in for the picture of an MSDK WeChat game-center message.
package com.tencent.msdk.weixin;

public class MsgImage {
	public String url;
	public int width;
	public int height;

	public MsgImage(String url, int width, int height) {
		this.url = url;
		this.width = width;
		this.height = height;
	}
}

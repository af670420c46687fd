// Stand-in for MSDK's answer when a platform app wakes the game.
package com.tencent.msdk.api;

public class WakeupRet {
	public int platform;
	public String open_id;
}

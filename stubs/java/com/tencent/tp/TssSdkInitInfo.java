// Stand-in for the TSS anti-cheat SDK's start settings.
package com.tencent.tp;

public class TssSdkInitInfo {
	public int game_id;
}

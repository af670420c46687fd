// Stand-in for the TSS anti-cheat SDK's game status (1 in front, 2 in the background).
package com.tencent.tp;

public class TssSdkGameStatusInfo {
	public int game_status;
}

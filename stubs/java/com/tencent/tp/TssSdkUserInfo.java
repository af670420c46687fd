// Stand-in for the TSS anti-cheat SDK's user record.
package com.tencent.tp;

public class TssSdkUserInfo {
	public int uin_type;
	public int app_id_type;
	public int entry_id;
	public String app_id_str;
	public String uin_str;
}

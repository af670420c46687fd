// Stand-in for MSDK's location answer.
package com.tencent.msdk.api;

public class LocationRet {
	public int flag;
}

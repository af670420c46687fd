// Stand-in for MSDK's relation (friends nearby) answer.
package com.tencent.msdk.remote.api;

public class RelationRet {
	public int flag;
}

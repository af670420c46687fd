// Stand-in for MSDK's notice kinds.
package com.tencent.msdk.notice;

public enum eMSG_NOTICETYPE {
	eMSG_NOTICETYPE_ALERT, eMSG_NOTICETYPE_SCROLL, eMSG_NOTICETYPE_ALL;

	public static eMSG_NOTICETYPE getEnum(int type) {
		for (eMSG_NOTICETYPE t : values())
			if (t.ordinal() == type)
				return t;
		return eMSG_NOTICETYPE_ALL;
	}
}

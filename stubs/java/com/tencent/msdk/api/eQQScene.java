// Stand-in for MSDK's QQ share targets.
package com.tencent.msdk.api;

public enum eQQScene {
	QQScene_None, QQScene_QZone, QQScene_Session
}

// Stand-in for the TSS anti-cheat SDK. It keeps what the game tells it and the send callback,
// so a run can play the SDK: data for the server goes out through sendCallback.
package com.tencent.tp;

public class TssSdk {
	public interface ISendDataToSvr {
		int sendDataToSvr(byte[] data, int size);
	}

	public static TssSdkInitInfo initInfo;
	public static ISendDataToSvr sendCallback;
	public static TssSdkGameStatusInfo gameStatus;
	public static TssSdkUserInfo userInfo;
	public static byte[] received;
	public static int receivedSize;

	public static void init(TssSdkInitInfo info) {
		initInfo = info;
	}

	public static void setsenddatatosvrcb(ISendDataToSvr callback) {
		sendCallback = callback;
	}

	public static void setgamestatus(TssSdkGameStatusInfo info) {
		gameStatus = info;
	}

	public static void setuserinfo(TssSdkUserInfo info) {
		userInfo = info;
	}

	public static void senddatatosdk(byte[] data, int size) {
		received = data;
		receivedSize = size;
	}
}

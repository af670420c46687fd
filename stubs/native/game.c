/*
 * Stand-in for the native game library (libgame.so) that com.InvokeHelper talks to. The game
 * itself is not part of this project: this file marks the game initialised, answers the few
 * questions the Java side asks it, and prints one line for every call the Java side makes into
 * the game, "Name(arg, arg, ...)", through System.out so that a run shows what the game was told.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static volatile int initialised = 0;

static void say(JNIEnv *env, const char *line)
{
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, sys,
		(*env)->GetStaticFieldID(env, sys, "out", "Ljava/io/PrintStream;"));
	jclass ps = (*env)->GetObjectClass(env, out);
	(*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, ps, "println", "(Ljava/lang/String;)V"),
		(*env)->NewStringUTF(env, line));
	(*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, ps, "flush", "()V"));
}

/* Appends a Java string, or null, to buf. */
static void add_str(JNIEnv *env, char *buf, size_t size, jstring s)
{
	const char *c;
	if (s == NULL) {
		strncat(buf, "null", size - strlen(buf) - 1);
		return;
	}
	c = (*env)->GetStringUTFChars(env, s, NULL);
	strncat(buf, c, size - strlen(buf) - 1);
	(*env)->ReleaseStringUTFChars(env, s, c);
}

/* Appends the first bytes of an array in hex. */
static void add_bytes(JNIEnv *env, char *buf, size_t size, jbyteArray data)
{
	jsize n = data == NULL ? 0 : (*env)->GetArrayLength(env, data);
	jbyte b[32];
	char hex[4];
	int i;
	if (n == 0)
		return;
	(*env)->GetByteArrayRegion(env, data, 0, n < 32 ? n : 32, b);
	for (i = 0; i < n && i < 32; i++) {
		snprintf(hex, sizeof hex, "%02x", (unsigned char)b[i]);
		strncat(buf, hex, size - strlen(buf) - 1);
	}
	if (n > 32)
		strncat(buf, "...", size - strlen(buf) - 1);
}

#define CALL(name, args) JNIEXPORT void JNICALL Java_com_InvokeHelper_##name args

CALL(DoInit, (JNIEnv *env, jclass c))
{
	initialised = 1;
	say(env, "DoInit()");
}

JNIEXPORT jint JNICALL Java_com_InvokeHelper_GetState(JNIEnv *env, jclass c)
{
	return initialised ? 2 : 0;
}

JNIEXPORT jstring JNICALL Java_com_InvokeHelper_GetWritablePath(JNIEnv *env, jclass c)
{
	char buf[1024] = "";
	jclass activity = (*env)->FindClass(env, "org/cocos2dx/lib/Cocos2dxActivity");
	jobject ctx = (*env)->CallStaticObjectMethod(env, activity,
		(*env)->GetStaticMethodID(env, activity, "getContext", "()Landroid/content/Context;"));
	jobject dir = (*env)->CallObjectMethod(env, ctx,
		(*env)->GetMethodID(env, (*env)->GetObjectClass(env, ctx), "getFilesDir", "()Ljava/io/File;"));
	jstring path = (*env)->CallObjectMethod(env, dir,
		(*env)->GetMethodID(env, (*env)->GetObjectClass(env, dir), "getAbsolutePath", "()Ljava/lang/String;"));
	add_str(env, buf, sizeof buf, path);
	strncat(buf, "/", sizeof buf - strlen(buf) - 1);
	return (*env)->NewStringUTF(env, buf);
}

/* The zone (game server) the player is on. */
JNIEXPORT jstring JNICALL Java_com_InvokeHelper_GetTencentZoneID(JNIEnv *env, jclass c)
{
	return (*env)->NewStringUTF(env, "1");
}

CALL(MSDKInited, (JNIEnv *env, jclass c)) { say(env, "MSDKInited()"); }
CALL(RefreshCash, (JNIEnv *env, jclass c)) { say(env, "RefreshCash()"); }
CALL(MsdkDisconnect, (JNIEnv *env, jclass c)) { say(env, "MsdkDisconnect()"); }
CALL(WebColosed, (JNIEnv *env, jclass c)) { say(env, "WebColosed()"); }
CALL(PlayVoiceEndCallback, (JNIEnv *env, jclass c)) { say(env, "PlayVoiceEndCallback()"); }

static void say_int(JNIEnv *env, const char *name, jint v)
{
	char buf[128];
	snprintf(buf, sizeof buf, "%s(%d)", name, (int)v);
	say(env, buf);
}

CALL(ShowLoginTencentBtn, (JNIEnv *env, jclass c, jint v)) { say_int(env, "ShowLoginTencentBtn", v); }
CALL(ShowDiffAccountFrame, (JNIEnv *env, jclass c, jint v)) { say_int(env, "ShowDiffAccountFrame", v); }
CALL(PassVolume, (JNIEnv *env, jclass c, jint v)) { say_int(env, "PassVolume", v); }

CALL(SetTencentAccessToken, (JNIEnv *env, jclass c, jstring token))
{
	char buf[1024] = "SetTencentAccessToken(";
	add_str(env, buf, sizeof buf, token);
	strncat(buf, ")", sizeof buf - strlen(buf) - 1);
	say(env, buf);
}

CALL(LoginTencent, (JNIEnv *env, jclass c, jstring a, jstring b, jstring d, jstring e, jstring f, jstring g))
{
	char buf[2048] = "LoginTencent(";
	jstring args[6] = { a, b, d, e, f, g };
	int i;
	for (i = 0; i < 6; i++) {
		add_str(env, buf, sizeof buf, args[i]);
		strncat(buf, i < 5 ? ", " : ")", sizeof buf - strlen(buf) - 1);
	}
	say(env, buf);
}

CALL(SetTencentShareRet, (JNIEnv *env, jclass c, jint shareKey, jint ret, jboolean cancel))
{
	char buf[128];
	snprintf(buf, sizeof buf, "SetTencentShareRet(%d, %d, %s)", (int)shareKey, (int)ret, cancel ? "true" : "false");
	say(env, buf);
}

CALL(SendVoiceData, (JNIEnv *env, jclass c, jbyteArray data, jint length, jint seconds))
{
	char buf[256];
	snprintf(buf, sizeof buf, "SendVoiceData(%d bytes, %d, %d)",
		data == NULL ? 0 : (int)(*env)->GetArrayLength(env, data), (int)length, (int)seconds);
	say(env, buf);
}

CALL(SendTSS, (JNIEnv *env, jclass c, jbyteArray data, jint size))
{
	char buf[256] = "SendTSS(";
	char tail[32];
	add_bytes(env, buf, sizeof buf, data);
	snprintf(tail, sizeof tail, ", %d)", (int)size);
	strncat(buf, tail, sizeof buf - strlen(buf) - 1);
	say(env, buf);
}

/*
 * libsecurityf: the native side of cn.taldeno.core.security.SecurityFunction.
 * getDevDigest(Context): "the device's digital signature, made from the device's features".
 * The Java side says no more; the features and the hash used here are this file's choice:
 * the MD5, in lower-case hex, of Settings.Secure.ANDROID_ID, '|' and Build.MODEL.
 * Built with the machine's gcc by the Maven build (pom.xml, antrun "securityf") into target/native.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static jstring orEmpty(JNIEnv *env, jstring s) {
	return s != NULL ? s : (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_cn_taldeno_core_security_SecurityFunction_getDevDigest(JNIEnv *env, jobject self, jobject context) {
	jclass ctx = (*env)->GetObjectClass(env, context);
	jobject resolver = (*env)->CallObjectMethod(env, context,
			(*env)->GetMethodID(env, ctx, "getContentResolver", "()Landroid/content/ContentResolver;"));
	jclass secure = (*env)->FindClass(env, "android/provider/Settings$Secure");
	jstring id = (jstring) (*env)->CallStaticObjectMethod(env, secure, (*env)->GetStaticMethodID(env, secure, "getString",
			"(Landroid/content/ContentResolver;Ljava/lang/String;)Ljava/lang/String;"), resolver, (*env)->NewStringUTF(env, "android_id"));
	jclass build = (*env)->FindClass(env, "android/os/Build");
	jstring model = (jstring) (*env)->GetStaticObjectField(env, build, (*env)->GetStaticFieldID(env, build, "MODEL", "Ljava/lang/String;"));
	if ((*env)->ExceptionCheck(env)) {
		return NULL;
	}

	jclass string = (*env)->FindClass(env, "java/lang/String");
	jmethodID concat = (*env)->GetMethodID(env, string, "concat", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring text = (jstring) (*env)->CallObjectMethod(env, orEmpty(env, id), concat, (*env)->NewStringUTF(env, "|"));
	text = (jstring) (*env)->CallObjectMethod(env, text, concat, orEmpty(env, model));
	jbyteArray bytes = (jbyteArray) (*env)->CallObjectMethod(env, text,
			(*env)->GetMethodID(env, string, "getBytes", "(Ljava/lang/String;)[B"), (*env)->NewStringUTF(env, "UTF-8"));

	jclass md = (*env)->FindClass(env, "java/security/MessageDigest");
	jobject md5 = (*env)->CallStaticObjectMethod(env, md,
			(*env)->GetStaticMethodID(env, md, "getInstance", "(Ljava/lang/String;)Ljava/security/MessageDigest;"), (*env)->NewStringUTF(env, "MD5"));
	if ((*env)->ExceptionCheck(env)) {
		return NULL;
	}
	jbyteArray sum = (jbyteArray) (*env)->CallObjectMethod(env, md5, (*env)->GetMethodID(env, md, "digest", "([B)[B"), bytes);

	jbyte raw[16];
	char hex[33];
	(*env)->GetByteArrayRegion(env, sum, 0, 16, raw);
	for (int i = 0; i < 16; i++) {
		snprintf(hex + 2 * i, 3, "%02x", (unsigned char) raw[i]);
	}
	return (*env)->NewStringUTF(env, hex);
}

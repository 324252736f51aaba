/*
 * Stand-in for the app's native library keys2. The trust store R.raw.bundle holds only the
 * stand-in server's certificate and has an empty password, so getstore() returns an empty string
 * (which Security passes on unchanged): nothing hidden is decoded here.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_sollano_android_apps_ukmovnow_utils_webservice_NetworkManager_getstore(JNIEnv *env, jclass cls)
{
	return (*env)->NewStringUTF(env, "");
}

/*
 * Stand-in for the native game engine, which is not rebuilt: it implements FacebookDriver's five native
 * callbacks and prints each on stderr as one line, with every field it received, read through JNI as the
 * engine reads them.
 */
#include <jni.h>
#include <stdio.h>

static void printField(JNIEnv *env, jobject object, const char *name, char type)
{
	jclass cls = (*env)->GetObjectClass(env, object);
	if (type == 'Z')
		fprintf(stderr, " %s=%s", name,
			(*env)->GetBooleanField(env, object, (*env)->GetFieldID(env, cls, name, "Z")) ? "true" : "false");
	else if (type == 'I')
		fprintf(stderr, " %s=%d", name, (*env)->GetIntField(env, object, (*env)->GetFieldID(env, cls, name, "I")));
	else
	{
		jstring value = (*env)->GetObjectField(env, object, (*env)->GetFieldID(env, cls, name, "Ljava/lang/String;"));
		const char *chars = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
		fprintf(stderr, " %s=%s", name, chars ? chars : "null");
		if (chars)
			(*env)->ReleaseStringUTFChars(env, value, chars);
	}
}

static void printUser(JNIEnv *env, jobject user)
{
	printField(env, user, "mId", 'S');
	printField(env, user, "mFullName", 'S');
	printField(env, user, "mExistingUser", 'Z');
	printField(env, user, "mIsAndroidUser", 'Z');
}

static void printRequest(JNIEnv *env, jobject request)
{
	printField(env, request, "mId", 'S');
	printField(env, request, "mSenderName", 'S');
	printField(env, request, "mTypeId", 'I');
	printField(env, request, "mData", 'S');
}

static void printList(JNIEnv *env, const char *callback, jobject list, void (*print)(JNIEnv *, jobject))
{
	jclass cls = (*env)->FindClass(env, "java/util/List");
	jmethodID get = (*env)->GetMethodID(env, cls, "get", "(I)Ljava/lang/Object;");
	jint size = (*env)->CallIntMethod(env, list, (*env)->GetMethodID(env, cls, "size", "()I"));
	fprintf(stderr, "engine: %s count=%d", callback, size);
	for (jint i = 0; i < size; i++)
	{
		jobject item = (*env)->CallObjectMethod(env, list, get, i);
		fprintf(stderr, " {");
		print(env, item);
		fprintf(stderr, " }");
		(*env)->DeleteLocalRef(env, item);
	}
	fprintf(stderr, "\n");
}

JNIEXPORT void JNICALL Java_com_telvavan_hengine_FacebookDriver_nativeOnSignedIn(JNIEnv *env, jclass cls)
{
	fprintf(stderr, "engine: nativeOnSignedIn\n");
}

JNIEXPORT void JNICALL Java_com_telvavan_hengine_FacebookDriver_nativeOnSignedOut(JNIEnv *env, jclass cls)
{
	fprintf(stderr, "engine: nativeOnSignedOut\n");
}

JNIEXPORT void JNICALL Java_com_telvavan_hengine_FacebookDriver_nativeOnUserLoaded(JNIEnv *env, jclass cls, jobject user)
{
	fprintf(stderr, "engine: nativeOnUserLoaded");
	printUser(env, user);
	fprintf(stderr, "\n");
}

JNIEXPORT void JNICALL Java_com_telvavan_hengine_FacebookDriver_nativeOnFriendsLoaded(JNIEnv *env, jclass cls, jobject friends)
{
	printList(env, "nativeOnFriendsLoaded", friends, printUser);
}

JNIEXPORT void JNICALL Java_com_telvavan_hengine_FacebookDriver_nativeOnRequestsLoaded(JNIEnv *env, jclass cls, jobject requests)
{
	printList(env, "nativeOnRequestsLoaded", requests, printRequest);
}

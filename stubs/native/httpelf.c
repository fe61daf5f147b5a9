/*
 * Stand-in for the vendor's native request-signing library `httpelf` (loaded by
 * com.renvozo.library.httpsign.algorithm.NativeSign, not served). It keeps the values that
 * app.util2.SignInterceptor passes in per handle and signs them: send(0, 106) makes a handle
 * (long[1]), 122..138 set values (String or byte[], null for none), 154 returns the headers
 * {"sig", SHA-256 hex over the set values in code order and the time, "sigTime", seconds},
 * 107 frees the handle. The digest is java.security.MessageDigest's, called through JNI.
 * Built by gcc during the Maven build (pom.xml) into target/libhttpelf.so.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define FIRST 122
#define LAST 138

typedef struct { jbyteArray values[LAST - FIRST + 1]; } Handle;

static jobject fail(JNIEnv *env, const char *message) {
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), message);
    return NULL;
}

/* The value as bytes: a String as UTF-8, a byte[] as is. */
static jbyteArray bytesOf(JNIEnv *env, jobject arg) {
    jclass string = (*env)->FindClass(env, "java/lang/String");
    if (!(*env)->IsInstanceOf(env, arg, string)) return (jbyteArray) arg;
    jmethodID getBytes = (*env)->GetMethodID(env, string, "getBytes", "(Ljava/lang/String;)[B");
    return (jbyteArray) (*env)->CallObjectMethod(env, arg, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
}

static jobject sign(JNIEnv *env, Handle *h) {
    char seconds[24], hex[65];
    snprintf(seconds, sizeof seconds, "%ld", (long) time(NULL));
    jclass md = (*env)->FindClass(env, "java/security/MessageDigest");
    jobject digest = (*env)->CallStaticObjectMethod(env, md,
            (*env)->GetStaticMethodID(env, md, "getInstance", "(Ljava/lang/String;)Ljava/security/MessageDigest;"),
            (*env)->NewStringUTF(env, "SHA-256"));
    jmethodID update = (*env)->GetMethodID(env, md, "update", "([B)V");
    for (int i = 0; i <= LAST - FIRST; i++) {
        if (h->values[i] != NULL) (*env)->CallVoidMethod(env, digest, update, h->values[i]);
    }
    (*env)->CallVoidMethod(env, digest, update, bytesOf(env, (*env)->NewStringUTF(env, seconds)));
    jbyteArray sum = (jbyteArray) (*env)->CallObjectMethod(env, digest,
            (*env)->GetMethodID(env, md, "digest", "()[B"));
    jbyte bytes[32];
    (*env)->GetByteArrayRegion(env, sum, 0, 32, bytes);
    for (int i = 0; i < 32; i++) snprintf(hex + 2 * i, 3, "%02x", (unsigned char) bytes[i]);
    const char *pairs[] = {"sig", hex, "sigTime", seconds};
    jobjectArray headers = (*env)->NewObjectArray(env, 4, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; i < 4; i++) {
        (*env)->SetObjectArrayElement(env, headers, i, (*env)->NewStringUTF(env, pairs[i]));
    }
    return headers;
}

JNIEXPORT jobject JNICALL Java_com_renvozo_library_httpsign_algorithm_NativeSign_send(
        JNIEnv *env, jobject self, jlong handle, jint code, jobject arg) {
    Handle *h = (Handle *) (intptr_t) handle;
    if (code == 106) {
        jlong made = (jlong) (intptr_t) calloc(1, sizeof(Handle));
        jlongArray result = (*env)->NewLongArray(env, 1);
        (*env)->SetLongArrayRegion(env, result, 0, 1, &made);
        return result;
    }
    if (h == NULL) return fail(env, "no handle");
    if (code >= FIRST && code <= LAST) {
        jbyteArray *slot = &h->values[code - FIRST];
        if (*slot != NULL) (*env)->DeleteGlobalRef(env, *slot);
        *slot = arg == NULL ? NULL : (jbyteArray) (*env)->NewGlobalRef(env, bytesOf(env, arg));
        return NULL;
    }
    if (code == 154) return sign(env, h);
    if (code == 107) {
        for (int i = 0; i <= LAST - FIRST; i++) {
            if (h->values[i] != NULL) (*env)->DeleteGlobalRef(env, h->values[i]);
        }
        free(h);
        return NULL;
    }
    return fail(env, "unknown code");
}

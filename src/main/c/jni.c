/* Native side of utils/JNI: keeps a copy of the AES key that setAesKey was given. */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

static char *aes_key;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

JNIEXPORT void JNICALL Java_com_bellerel_fastorder_seller_utils_JNI_setAesKey(JNIEnv *env, jobject thiz, jstring key)
{
    const char *chars = key == NULL ? NULL : (*env)->GetStringUTFChars(env, key, NULL);

    pthread_mutex_lock(&lock);
    free(aes_key);
    aes_key = chars == NULL ? NULL : strdup(chars);
    pthread_mutex_unlock(&lock);
    if (chars != NULL)
        (*env)->ReleaseStringUTFChars(env, key, chars);
}

JNIEXPORT jstring JNICALL Java_com_bellerel_fastorder_seller_utils_JNI_getAesKey(JNIEnv *env, jobject thiz)
{
    jstring result;

    pthread_mutex_lock(&lock);
    result = aes_key == NULL ? NULL : (*env)->NewStringUTF(env, aes_key);
    pthread_mutex_unlock(&lock);
    return result;
}

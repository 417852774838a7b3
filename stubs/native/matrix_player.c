/*
 * Stand-in for the A/V decoder library behind com.ralsadex.matrix.mp.imp.NativePlayer (a device).
 *
 * It keeps the decoder's state as the player drives it: open, stream information (package
 * length, service id, video and audio PID and type), play, pause, resume, trick mode, stop and
 * close, and it takes the transport stream data it is sent and counts it: bytes, 188-byte packets
 * that start with the sync byte, and of those the packets of the video and of the audio PID.
 * Calls that make no sense in the current state fail (-1), as a decoder would refuse them.
 * com.ralsadex.matrix.device.DecoderReport (stubs/java) reads the state back. No settings.
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>

enum { CLOSED = 0, OPENED = 1, PLAYING = 2, PAUSED = 3 };

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int state = CLOSED;
static int trick = 0;
static int has_info = 0;
static int info[6];           /* package_len, service_id, video_pid, video_type, audio_pid, audio_type */
static long long bytes = 0;
static long long packets = 0;
static long long video_packets = 0;
static long long audio_packets = 0;
static int resets = 0;

#define FN(name) Java_com_ralsadex_matrix_mp_imp_NativePlayer_native_1##name
#define REPORT(name) Java_com_ralsadex_matrix_device_DecoderReport_##name

JNIEXPORT jint JNICALL FN(open)(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&lock);
    if (state == CLOSED)
        state = OPENED;
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL FN(close)(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&lock);
    int ret = state == CLOSED ? -1 : 0;
    state = CLOSED;
    trick = 0;
    has_info = 0;
    pthread_mutex_unlock(&lock);
    return ret;
}

JNIEXPORT jint JNICALL FN(set_1ts_1info)(JNIEnv *env, jobject self, jint package_len, jint service_id,
        jint video_pid, jint video_type, jint audio_pid, jint audio_type)
{
    int ret = -1;
    pthread_mutex_lock(&lock);
    if (state != CLOSED && package_len == 188 && (video_pid > 0 || audio_pid > 0)) {
        info[0] = package_len; info[1] = service_id;
        info[2] = video_pid; info[3] = video_type;
        info[4] = audio_pid; info[5] = audio_type;
        has_info = 1;
        video_packets = audio_packets = 0;
        ret = 0;
    }
    pthread_mutex_unlock(&lock);
    return ret;
}

JNIEXPORT jint JNICALL FN(play)(JNIEnv *env, jobject self)
{
    int ret = -1;
    pthread_mutex_lock(&lock);
    if (state != CLOSED && has_info) {
        state = PLAYING;
        ret = 0;
    }
    pthread_mutex_unlock(&lock);
    return ret;
}

JNIEXPORT jint JNICALL FN(stop)(JNIEnv *env, jobject self)
{
    int ret = -1;
    pthread_mutex_lock(&lock);
    if (state != CLOSED) {
        state = OPENED;
        trick = 0;
        has_info = 0;
        ret = 0;
    }
    pthread_mutex_unlock(&lock);
    return ret;
}

JNIEXPORT jint JNICALL FN(pause)(JNIEnv *env, jobject self)
{
    int ret = -1;
    pthread_mutex_lock(&lock);
    if (state == PLAYING) {
        state = PAUSED;
        ret = 0;
    }
    pthread_mutex_unlock(&lock);
    return ret;
}

JNIEXPORT jint JNICALL FN(resume)(JNIEnv *env, jobject self)
{
    int ret = -1;
    pthread_mutex_lock(&lock);
    if (state == PAUSED || state == PLAYING) {
        state = PLAYING;
        ret = 0;
    }
    pthread_mutex_unlock(&lock);
    return ret;
}

JNIEXPORT jint JNICALL FN(reset)(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&lock);
    resets++;
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL FN(enter_1trickmode)(JNIEnv *env, jobject self)
{
    int ret = -1;
    pthread_mutex_lock(&lock);
    if (state == PLAYING) {
        trick = 1;
        ret = 0;
    }
    pthread_mutex_unlock(&lock);
    return ret;
}

JNIEXPORT jint JNICALL FN(exit_1trickmode)(JNIEnv *env, jobject self)
{
    int ret = -1;
    pthread_mutex_lock(&lock);
    if (trick) {
        trick = 0;
        ret = 0;
    }
    pthread_mutex_unlock(&lock);
    return ret;
}

JNIEXPORT jint JNICALL FN(send_1data)(JNIEnv *env, jobject self, jbyteArray data, jint offset, jint length)
{
    jsize size = data == NULL ? 0 : (*env)->GetArrayLength(env, data);
    if (offset < 0 || length <= 0 || offset + length > size)
        return -1;
    jbyte *buf = (*env)->GetByteArrayElements(env, data, NULL);
    int ret = -1;
    pthread_mutex_lock(&lock);
    if (state != CLOSED && has_info) {
        bytes += length;
        for (int i = 0; i + 188 <= length; i += 188) {
            unsigned char *p = (unsigned char *) buf + offset + i;
            if (p[0] != 0x47)
                continue;
            int pid = ((p[1] & 0x1f) << 8) | p[2];
            packets++;
            if (pid == info[2])
                video_packets++;
            else if (pid == info[4])
                audio_packets++;
        }
        ret = 0;
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseByteArrayElements(env, data, buf, JNI_ABORT);
    return ret;
}

/* read back: state, trick, has_info, the six info values, resets */
JNIEXPORT jintArray JNICALL REPORT(getState)(JNIEnv *env, jclass cls)
{
    jint values[10];
    pthread_mutex_lock(&lock);
    values[0] = state; values[1] = trick; values[2] = has_info;
    memcpy(values + 3, info, sizeof(info));
    values[9] = resets;
    pthread_mutex_unlock(&lock);
    jintArray ret = (*env)->NewIntArray(env, 10);
    (*env)->SetIntArrayRegion(env, ret, 0, 10, values);
    return ret;
}

/* read back: bytes, packets, video packets, audio packets */
JNIEXPORT jlongArray JNICALL REPORT(getCounts)(JNIEnv *env, jclass cls)
{
    jlong values[4];
    pthread_mutex_lock(&lock);
    values[0] = bytes; values[1] = packets; values[2] = video_packets; values[3] = audio_packets;
    pthread_mutex_unlock(&lock);
    jlongArray ret = (*env)->NewLongArray(env, 4);
    (*env)->SetLongArrayRegion(env, ret, 0, 4, values);
    return ret;
}

/*
 * Stand-in for the platform's NPK package library (outside code), loaded by NpkNative as
 * "matrix_npk". A package here is a plain tar archive (POSIX ustar, 512-byte headers): every
 * regular file in it is an entry, named by its path (ustar prefix + name), in archive order.
 * open reads the headers once and keeps the file open; entries are read at any offset with
 * pread. No setting: the package is the path handed to open.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <fcntl.h>
#include <unistd.h>

#define BLOCK 512

/* error codes put in open's ret[0] */
#define NPK_OK 0
#define NPK_ERR_OPEN -1
#define NPK_ERR_FORMAT -2
#define NPK_ERR_MEMORY -3

struct npk_pkg;

struct npk_entry {
    struct npk_pkg *pkg;
    char *name;
    jlong size;
    off_t data;               /* offset of the first data byte in the archive */
    struct npk_entry *next;
};

struct npk_pkg {
    int fd;
    struct npk_entry *first;
};

static unsigned long long octal(const unsigned char *p, int len)
{
    unsigned long long v = 0;
    int i = 0;
    while (i < len && (p[i] == ' ' || p[i] == 0)) {
        i++;
    }
    for (; i < len && p[i] >= '0' && p[i] <= '7'; i++) {
        v = v * 8 + (p[i] - '0');
    }
    return v;
}

static int checksum_ok(const unsigned char *h)
{
    unsigned long long sum = 0;
    int i;
    for (i = 0; i < BLOCK; i++) {
        sum += (i >= 148 && i < 156) ? ' ' : h[i];
    }
    return sum == octal(h + 148, 8);
}

static int all_zero(const unsigned char *h)
{
    int i;
    for (i = 0; i < BLOCK; i++) {
        if (h[i]) {
            return 0;
        }
    }
    return 1;
}

static void free_pkg(struct npk_pkg *pkg)
{
    struct npk_entry *e = pkg->first;
    while (e) {
        struct npk_entry *n = e->next;
        free(e->name);
        free(e);
        e = n;
    }
    if (pkg->fd >= 0) {
        close(pkg->fd);
    }
    free(pkg);
}

/* Reads the headers; returns NPK_OK or an error code. */
static int scan(struct npk_pkg *pkg)
{
    unsigned char h[BLOCK];
    struct npk_entry **tail = &pkg->first;
    off_t pos = 0;
    int headers = 0;
    for (;;) {
        ssize_t n = pread(pkg->fd, h, BLOCK, pos);
        if (n == 0 && headers > 0) {
            return NPK_OK;    /* archive without its end blocks */
        }
        if (n != BLOCK) {
            return NPK_ERR_FORMAT;
        }
        if (all_zero(h)) {
            return headers > 0 ? NPK_OK : NPK_ERR_FORMAT;
        }
        if (!checksum_ok(h)) {
            return NPK_ERR_FORMAT;
        }
        headers++;
        unsigned long long size = octal(h + 124, 12);
        char type = (char) h[156];
        pos += BLOCK;
        if (type == '0' || type == 0) {
            struct npk_entry *e = calloc(1, sizeof(*e));
            char name[256 + 1];
            int plen = 0;
            if (!e) {
                return NPK_ERR_MEMORY;
            }
            if (memcmp(h + 257, "ustar", 5) == 0 && h[345]) {
                plen = strnlen((const char *) h + 345, 155);
                memcpy(name, h + 345, plen);
                name[plen++] = '/';
            }
            int nlen = strnlen((const char *) h, 100);
            memcpy(name + plen, h, nlen);
            name[plen + nlen] = 0;
            e->name = strdup(name);
            if (!e->name) {
                free(e);
                return NPK_ERR_MEMORY;
            }
            e->pkg = pkg;
            e->size = (jlong) size;
            e->data = pos;
            *tail = e;
            tail = &e->next;
        }
        pos += (off_t) ((size + BLOCK - 1) / BLOCK) * BLOCK;
    }
}

JNIEXPORT jlong JNICALL Java_com_ralsadex_matrix_npk_NpkNative_open(JNIEnv *env, jclass cls,
        jstring filename, jintArray ret)
{
    jint code = NPK_OK;
    struct npk_pkg *pkg = NULL;
    const char *path = filename ? (*env)->GetStringUTFChars(env, filename, NULL) : NULL;
    if (!path) {
        code = NPK_ERR_OPEN;
    } else {
        pkg = calloc(1, sizeof(*pkg));
        if (!pkg) {
            code = NPK_ERR_MEMORY;
        } else {
            pkg->fd = open(path, O_RDONLY);
            code = pkg->fd < 0 ? NPK_ERR_OPEN : scan(pkg);
            if (code != NPK_OK) {
                free_pkg(pkg);
                pkg = NULL;
            }
        }
        (*env)->ReleaseStringUTFChars(env, filename, path);
    }
    if (ret && (*env)->GetArrayLength(env, ret) > 0) {
        (*env)->SetIntArrayRegion(env, ret, 0, 1, &code);
    }
    return (jlong) (intptr_t) pkg;
}

JNIEXPORT jboolean JNICALL Java_com_ralsadex_matrix_npk_NpkNative_close(JNIEnv *env, jclass cls,
        jlong pkg)
{
    if (!pkg) {
        return JNI_FALSE;
    }
    free_pkg((struct npk_pkg *) (intptr_t) pkg);
    return JNI_TRUE;
}

JNIEXPORT jlong JNICALL Java_com_ralsadex_matrix_npk_NpkNative_getEntry(JNIEnv *env, jclass cls,
        jlong pkg, jstring name)
{
    struct npk_entry *e;
    const char *s;
    if (!pkg || !name) {
        return 0;
    }
    s = (*env)->GetStringUTFChars(env, name, NULL);
    if (!s) {
        return 0;
    }
    for (e = ((struct npk_pkg *) (intptr_t) pkg)->first; e; e = e->next) {
        if (strcmp(e->name, s) == 0) {
            break;
        }
    }
    (*env)->ReleaseStringUTFChars(env, name, s);
    return (jlong) (intptr_t) e;
}

JNIEXPORT jlong JNICALL Java_com_ralsadex_matrix_npk_NpkNative_getFirstEntry(JNIEnv *env,
        jclass cls, jlong pkg)
{
    return pkg ? (jlong) (intptr_t) ((struct npk_pkg *) (intptr_t) pkg)->first : 0;
}

JNIEXPORT jlong JNICALL Java_com_ralsadex_matrix_npk_NpkNative_getNextEntry(JNIEnv *env,
        jclass cls, jlong entry)
{
    return entry ? (jlong) (intptr_t) ((struct npk_entry *) (intptr_t) entry)->next : 0;
}

JNIEXPORT jlong JNICALL Java_com_ralsadex_matrix_npk_NpkNative_getEntrySize(JNIEnv *env,
        jclass cls, jlong entry)
{
    return entry ? ((struct npk_entry *) (intptr_t) entry)->size : -1;
}

JNIEXPORT jstring JNICALL Java_com_ralsadex_matrix_npk_NpkNative_getEntryName(JNIEnv *env,
        jclass cls, jlong entry)
{
    return entry ? (*env)->NewStringUTF(env, ((struct npk_entry *) (intptr_t) entry)->name) : NULL;
}

/* Reads length bytes from offset of the entry into buffer[0..length). */
JNIEXPORT jboolean JNICALL Java_com_ralsadex_matrix_npk_NpkNative_readEntry(JNIEnv *env,
        jclass cls, jlong entry, jlong offset, jlong length, jbyteArray buffer)
{
    struct npk_entry *e = (struct npk_entry *) (intptr_t) entry;
    jbyte *buf;
    jlong done = 0;
    if (!e || !buffer || offset < 0 || length < 0 || offset + length > e->size
            || (*env)->GetArrayLength(env, buffer) < length) {
        return JNI_FALSE;
    }
    if (length == 0) {
        return JNI_TRUE;
    }
    buf = (*env)->GetByteArrayElements(env, buffer, NULL);
    if (!buf) {
        return JNI_FALSE;
    }
    while (done < length) {
        ssize_t n = pread(e->pkg->fd, buf + done, (size_t) (length - done),
                e->data + offset + done);
        if (n <= 0) {
            break;
        }
        done += n;
    }
    (*env)->ReleaseByteArrayElements(env, buffer, buf, done == length ? 0 : JNI_ABORT);
    return done == length ? JNI_TRUE : JNI_FALSE;
}

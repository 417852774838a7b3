/*
 * Stand-in for the Ethernet driver and the DHCP client (a device): the natives of
 * com.ralsadex.matrix.network.DhcpWorker and com.ralsadex.matrix.network.EthStatusHelper
 * (library "matrix_eth").
 *
 * Settings, Java system properties read through JNI at each call:
 *  - "matrix.eth.interfaces": the interfaces there are, comma-separated names (e.g. "eth0"). Each
 *    is plugged and linked and has a MAC made from its name.
 *  - "matrix.dhcp.pool": the DHCP server's pool, "first-last,mask,gateway,dns" in dotted form.
 *
 * startNative leases the lowest pool address no other interface holds, puts address, mask,
 * gateway and DNS on the interface and calls onNativeCallback(2 bound, session id, ip, mask, gw,
 * dns) from a thread of its own; an interface that still holds its lease gets it again (5
 * reboot); with no pool or no free address the answer is 7 (fail). stopNative releases the lease,
 * clears those values and answers 9 (release). Addresses, DNS, routes and DHCP options are kept
 * in memory only; nothing on this machine is changed. Addresses are ints with the first octet in
 * the low byte.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_ETH 8
#define MAX_ROUTES 32
#define MAX_OPTS 16

struct route { jint dest, mask; };
struct opt { char cmd[16], option[64], value[128]; };

struct eth {
    char name[32];
    jint ip, mask, gw, dns1, dns2;
    int leased;
    struct route routes[MAX_ROUTES];
    int nroutes;
    struct opt opts[MAX_OPTS];
    int nopts;
};

static struct eth eths[MAX_ETH];
static int neths;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static void property(JNIEnv *env, const char *key, char *buf, size_t len)
{
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty",
                                              "(Ljava/lang/String;)Ljava/lang/String;");
    jstring jkey = (*env)->NewStringUTF(env, key);
    jstring val = (jstring) (*env)->CallStaticObjectMethod(env, sys, get, jkey);
    buf[0] = 0;
    if (val) {
        const char *s = (*env)->GetStringUTFChars(env, val, NULL);
        snprintf(buf, len, "%s", s);
        (*env)->ReleaseStringUTFChars(env, val, s);
        (*env)->DeleteLocalRef(env, val);
    }
    (*env)->DeleteLocalRef(env, jkey);
    (*env)->DeleteLocalRef(env, sys);
}

/* Splits the interfaces setting in place; returns the number of names. */
static int eth_names(JNIEnv *env, char *buf, size_t len, char **names)
{
    int n = 0;
    char *save = NULL;
    property(env, "matrix.eth.interfaces", buf, len);
    for (char *t = strtok_r(buf, ", ", &save); t && n < MAX_ETH; t = strtok_r(NULL, ", ", &save)) {
        names[n++] = t;
    }
    return n;
}

/* The interface of that name while the setting lists it, else NULL. Call with the lock held. */
static struct eth *find_eth(JNIEnv *env, jstring jname)
{
    char buf[512];
    char *names[MAX_ETH];
    struct eth *found = NULL;
    if (!jname) {
        return NULL;
    }
    const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
    int n = eth_names(env, buf, sizeof buf, names);
    for (int i = 0; i < n && !found; i++) {
        if (strcmp(names[i], name) != 0) {
            continue;
        }
        for (int j = 0; j < neths && !found; j++) {
            if (strcmp(eths[j].name, name) == 0) {
                found = &eths[j];
            }
        }
        if (!found && neths < MAX_ETH) {
            found = &eths[neths++];
            memset(found, 0, sizeof *found);
            snprintf(found->name, sizeof found->name, "%s", name);
        }
    }
    (*env)->ReleaseStringUTFChars(env, jname, name);
    return found;
}

static int parse_ip(const char *s, jint *out)
{
    unsigned a, b, c, d;
    char tail;
    if (sscanf(s, "%u.%u.%u.%u%c", &a, &b, &c, &d, &tail) != 4 || (a | b | c | d) > 255) {
        return 0;
    }
    *out = (jint) (a | b << 8 | c << 16 | (unsigned) d << 24);
    return 1;
}

/* Swaps between first-octet-low and first-octet-high, so that pool addresses can be counted. */
static unsigned swap(unsigned v)
{
    return (v & 0xff) << 24 | (v >> 8 & 0xff) << 16 | (v >> 16 & 0xff) << 8 | v >> 24;
}

/* Leases the lowest free pool address to e. Call with the lock held. */
static int lease(JNIEnv *env, struct eth *e)
{
    char pool[256], first[16], last[16], mask[16], gw[16], dns[16];
    jint f, l, m, g, d;
    property(env, "matrix.dhcp.pool", pool, sizeof pool);
    if (sscanf(pool, "%15[0-9.]-%15[0-9.],%15[0-9.],%15[0-9.],%15[0-9.]",
               first, last, mask, gw, dns) != 5
        || !parse_ip(first, &f) || !parse_ip(last, &l) || !parse_ip(mask, &m)
        || !parse_ip(gw, &g) || !parse_ip(dns, &d)) {
        return 0;
    }
    for (unsigned a = swap((unsigned) f); a <= swap((unsigned) l) && a != 0; a++) {
        jint ip = (jint) swap(a);
        int taken = 0;
        for (int j = 0; j < neths; j++) {
            taken |= eths[j].leased && eths[j].ip == ip;
        }
        if (!taken) {
            e->ip = ip;
            e->mask = m;
            e->gw = g;
            e->dns1 = d;
            e->dns2 = 0;
            e->leased = 1;
            return 1;
        }
    }
    return 0;
}

struct callback {
    JavaVM *vm;
    jobject worker;
    jint event, sid, ip, mask, gw, dns;
};

static void *callback_thread(void *arg)
{
    struct callback *cb = arg;
    JNIEnv *env;
    if ((*cb->vm)->AttachCurrentThread(cb->vm, (void **) &env, NULL) == JNI_OK) {
        jclass cls = (*env)->GetObjectClass(env, cb->worker);
        jmethodID m = (*env)->GetMethodID(env, cls, "onNativeCallback", "(IIIIII)V");
        if (m) {
            (*env)->CallVoidMethod(env, cb->worker, m, cb->event, cb->sid, cb->ip, cb->mask,
                                   cb->gw, cb->dns);
        }
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionDescribe(env);
        }
        (*env)->DeleteGlobalRef(env, cb->worker);
        (*cb->vm)->DetachCurrentThread(cb->vm);
    }
    free(cb);
    return NULL;
}

static void call_back(JNIEnv *env, jobject worker, jint event, jint sid, struct eth *e)
{
    pthread_t t;
    pthread_attr_t attr;
    struct callback *cb = calloc(1, sizeof *cb);
    (*env)->GetJavaVM(env, &cb->vm);
    cb->worker = (*env)->NewGlobalRef(env, worker);
    cb->event = event;
    cb->sid = sid;
    cb->ip = e->ip;
    cb->mask = e->mask;
    cb->gw = e->gw;
    cb->dns = e->dns1;
    pthread_attr_init(&attr);
    pthread_attr_setdetachstate(&attr, PTHREAD_CREATE_DETACHED);
    pthread_create(&t, &attr, callback_thread, cb);
    pthread_attr_destroy(&attr);
}

/* ---- DhcpWorker ---- */

JNIEXPORT jint JNICALL Java_com_ralsadex_matrix_network_DhcpWorker_startNative(
        JNIEnv *env, jobject thiz, jstring eth, jint sid)
{
    pthread_mutex_lock(&lock);
    struct eth *e = find_eth(env, eth);
    if (!e) {
        pthread_mutex_unlock(&lock);
        return -1;
    }
    jint event = e->leased ? 5 : lease(env, e) ? 2 : 7;
    struct eth snapshot = *e;
    pthread_mutex_unlock(&lock);
    call_back(env, thiz, event, sid, &snapshot);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ralsadex_matrix_network_DhcpWorker_stopNative(
        JNIEnv *env, jobject thiz, jstring eth, jint sid)
{
    pthread_mutex_lock(&lock);
    struct eth *e = find_eth(env, eth);
    if (!e) {
        pthread_mutex_unlock(&lock);
        return -1;
    }
    if (e->leased) {
        e->leased = 0;
        e->ip = e->mask = e->gw = e->dns1 = e->dns2 = 0;
    }
    struct eth snapshot = *e;
    pthread_mutex_unlock(&lock);
    call_back(env, thiz, 9, sid, &snapshot);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ralsadex_matrix_network_DhcpWorker_cleanOptionSettingsNative(
        JNIEnv *env, jobject thiz, jstring eth)
{
    pthread_mutex_lock(&lock);
    struct eth *e = find_eth(env, eth);
    if (e) {
        e->nopts = 0;
    }
    pthread_mutex_unlock(&lock);
    return e ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_ralsadex_matrix_network_DhcpWorker_setOptNative(
        JNIEnv *env, jobject thiz, jstring eth, jstring cmd, jstring option, jstring value)
{
    jint ret = -1;
    if (!cmd || !option) {
        return -1;
    }
    const char *c = (*env)->GetStringUTFChars(env, cmd, NULL);
    const char *o = (*env)->GetStringUTFChars(env, option, NULL);
    const char *v = value ? (*env)->GetStringUTFChars(env, value, NULL) : "";
    pthread_mutex_lock(&lock);
    struct eth *e = find_eth(env, eth);
    if (e && e->nopts < MAX_OPTS
        && (!strcmp(c, "send") || !strcmp(c, "require") || !strcmp(c, "request"))) {
        struct opt *p = &e->opts[e->nopts++];
        snprintf(p->cmd, sizeof p->cmd, "%s", c);
        snprintf(p->option, sizeof p->option, "%s", o);
        snprintf(p->value, sizeof p->value, "%s", v);
        ret = 0;
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, cmd, c);
    (*env)->ReleaseStringUTFChars(env, option, o);
    if (value) {
        (*env)->ReleaseStringUTFChars(env, value, v);
    }
    return ret;
}

/* ---- EthStatusHelper ---- */

JNIEXPORT jobjectArray JNICALL Java_com_ralsadex_matrix_network_EthStatusHelper_getAllEthNative(
        JNIEnv *env, jclass cls)
{
    char buf[512];
    char *names[MAX_ETH];
    int n = eth_names(env, buf, sizeof buf, names);
    jclass str = (*env)->FindClass(env, "java/lang/String");
    jobjectArray arr = (*env)->NewObjectArray(env, n, str, NULL);
    for (int i = 0; i < n; i++) {
        jstring s = (*env)->NewStringUTF(env, names[i]);
        (*env)->SetObjectArrayElement(env, arr, i, s);
        (*env)->DeleteLocalRef(env, s);
    }
    return arr;
}

static jboolean exists(JNIEnv *env, jstring eth)
{
    pthread_mutex_lock(&lock);
    struct eth *e = find_eth(env, eth);
    pthread_mutex_unlock(&lock);
    return e ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_ralsadex_matrix_network_EthStatusHelper_isPluginNative(
        JNIEnv *env, jclass cls, jstring eth)
{
    return exists(env, eth);
}

JNIEXPORT jboolean JNICALL Java_com_ralsadex_matrix_network_EthStatusHelper_isLinkedNative(
        JNIEnv *env, jclass cls, jstring eth)
{
    return exists(env, eth);
}

/* Which value of an interface a getter or setter reaches. */
enum field { IP, MASK, GW, DNS1, DNS2 };

static jint *field_of(struct eth *e, enum field f)
{
    switch (f) {
    case IP: return &e->ip;
    case MASK: return &e->mask;
    case GW: return &e->gw;
    case DNS1: return &e->dns1;
    default: return &e->dns2;
    }
}

static jint get_field(JNIEnv *env, jstring eth, enum field f)
{
    pthread_mutex_lock(&lock);
    struct eth *e = find_eth(env, eth);
    jint v = e ? *field_of(e, f) : 0;
    pthread_mutex_unlock(&lock);
    return v;
}

static jint set_field(JNIEnv *env, jstring eth, enum field f, jint v)
{
    pthread_mutex_lock(&lock);
    struct eth *e = find_eth(env, eth);
    if (e) {
        *field_of(e, f) = v;
    }
    pthread_mutex_unlock(&lock);
    return e ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_ralsadex_matrix_network_EthStatusHelper_getIpNative(
        JNIEnv *env, jclass cls, jstring eth)
{
    return get_field(env, eth, IP);
}

JNIEXPORT jint JNICALL Java_com_ralsadex_matrix_network_EthStatusHelper_setIpNative(
        JNIEnv *env, jclass cls, jstring eth, jint ip)
{
    return set_field(env, eth, IP, ip);
}

JNIEXPORT jint JNICALL Java_com_ralsadex_matrix_network_EthStatusHelper_getGetWayNative(
        JNIEnv *env, jclass cls, jstring eth)
{
    return get_field(env, eth, GW);
}

JNIEXPORT jint JNICALL Java_com_ralsadex_matrix_network_EthStatusHelper_setGetWayNative(
        JNIEnv *env, jclass cls, jstring eth, jint ip)
{
    return set_field(env, eth, GW, ip);
}

JNIEXPORT jint JNICALL Java_com_ralsadex_matrix_network_EthStatusHelper_getMaskNative(
        JNIEnv *env, jclass cls, jstring eth)
{
    return get_field(env, eth, MASK);
}

JNIEXPORT jint JNICALL Java_com_ralsadex_matrix_network_EthStatusHelper_setMaskNative(
        JNIEnv *env, jclass cls, jstring eth, jint mask)
{
    return set_field(env, eth, MASK, mask);
}

JNIEXPORT jint JNICALL Java_com_ralsadex_matrix_network_EthStatusHelper_getDns1Native(
        JNIEnv *env, jclass cls, jstring eth)
{
    return get_field(env, eth, DNS1);
}

JNIEXPORT jint JNICALL Java_com_ralsadex_matrix_network_EthStatusHelper_getDns2Native(
        JNIEnv *env, jclass cls, jstring eth)
{
    return get_field(env, eth, DNS2);
}

JNIEXPORT jint JNICALL Java_com_ralsadex_matrix_network_EthStatusHelper_setDnsNative(
        JNIEnv *env, jclass cls, jstring eth, jint dns1, jint dns2)
{
    jint ret = set_field(env, eth, DNS1, dns1);
    return ret == 0 ? set_field(env, eth, DNS2, dns2) : ret;
}

/* A locally administered MAC: 02 and five bytes of an FNV-1a hash of the name. */
JNIEXPORT jbyteArray JNICALL Java_com_ralsadex_matrix_network_EthStatusHelper_getMacNative(
        JNIEnv *env, jclass cls, jstring eth)
{
    pthread_mutex_lock(&lock);
    struct eth *e = find_eth(env, eth);
    unsigned long long h = 14695981039346656037ULL;
    for (const char *p = e ? e->name : ""; *p; p++) {
        h = (h ^ (unsigned char) *p) * 1099511628211ULL;
    }
    pthread_mutex_unlock(&lock);
    if (!e) {
        return NULL;
    }
    jbyte mac[6] = { 0x02 };
    for (int i = 1; i < 6; i++) {
        mac[i] = (jbyte) (h >> (8 * i));
    }
    jbyteArray arr = (*env)->NewByteArray(env, 6);
    (*env)->SetByteArrayRegion(env, arr, 0, 6, mac);
    return arr;
}

JNIEXPORT jboolean JNICALL Java_com_ralsadex_matrix_network_EthStatusHelper_addRouterNative(
        JNIEnv *env, jclass cls, jstring eth, jint dest, jint mask)
{
    jboolean ok = JNI_FALSE;
    pthread_mutex_lock(&lock);
    struct eth *e = find_eth(env, eth);
    if (e && e->nroutes < MAX_ROUTES) {
        ok = JNI_TRUE;
        for (int i = 0; i < e->nroutes; i++) {
            if (e->routes[i].dest == dest && e->routes[i].mask == mask) {
                ok = JNI_FALSE;
            }
        }
        if (ok) {
            e->routes[e->nroutes].dest = dest;
            e->routes[e->nroutes++].mask = mask;
        }
    }
    pthread_mutex_unlock(&lock);
    return ok;
}

JNIEXPORT jboolean JNICALL Java_com_ralsadex_matrix_network_EthStatusHelper_removeRouterNative(
        JNIEnv *env, jclass cls, jstring eth, jint dest, jint mask)
{
    jboolean ok = JNI_FALSE;
    pthread_mutex_lock(&lock);
    struct eth *e = find_eth(env, eth);
    for (int i = 0; e && i < e->nroutes && !ok; i++) {
        if (e->routes[i].dest == dest && e->routes[i].mask == mask) {
            e->routes[i] = e->routes[--e->nroutes];
            ok = JNI_TRUE;
        }
    }
    pthread_mutex_unlock(&lock);
    return ok;
}

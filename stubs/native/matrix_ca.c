/*
 * Stand-in for the smartcard reader and the TF and SM CA libraries (a device): the natives of
 * com.ralsadex.matrix.ca.tf.api.TFCAModule, com.ralsadex.matrix.ca.sm.api.SMCAModule and
 * CAModule.getCardATRNative, plus what com.ralsadex.matrix.device.CADescrambler reports.
 *
 * Setting: the system property "matrix.ca.card" names the card file. A card is in the reader
 * while that file is there; a card in another file the setting comes to name is another card.
 * The file is text, one "key=value" a line (times in epoch seconds):
 *   atr=3B 6C 00 00 ...           the card's ATR, hex bytes (TF cards 3B 6C, SM cards 3B 02)
 *   casysid=4A02                  CA_system_IDs (hex) the card's CA serves, repeatable
 *   cardid=..  pin=..  rating=..  worktime=HH:MM-HH:MM  version=..
 *   stbid=..                      the box's own id; stb=.. the boxes the card is paired with
 *   operator=id,info              entitle=op,product,canTape,begin,expire
 *   wallet=op,id,credit,spent     ippv=op,product,booked,canTape,price,expire,slot
 *   detitle=op,id                 ac=op,v1,v2,..     child=op,isChild,feedPeri,lastFeed,parentSN,canBeFeed
 *   mail=id,read,type,arrival,expire,sender,title,content
 *   event=code,param[,int,N | ,osd,style,text]   a message of the card; a TF card's IPPV notice:
 *        event=2504,0,ippv,intervalMin,msgType op slot product remainCredit ecmPid expire code:price..
 * An SM card lays some records out its own way and has more:
 *   entitle=op,product,canTape,auth,begin,expire,name   wallet=op,balance,remainder
 *   ippv=op,product,slot,name,start,duration,service,p1;p2;p3;p4,bookedPrice,bookedPriceType,
 *        bookedInterval,currentInterval,status (0 not booked),unit,ipptPeriod
 *   viewed=op,name,start,duration,bookedPrice,bookedPriceType,bookedInterval,otherInfo,unit
 *   insidecardid=..  cosversion=..  casmanu=..  pinlocked=0|1  mothercardid=..  paired=0|1
 *   areaid=..  arealock=..  areatime=epoch seconds
 * Calls that change the card (PIN, rating, work time, IPPV buy or booking, mail delete and read,
 * de-authorisation delete, parent pairing) write the file back. An IPPV buy or booking is refused
 * (248 price invalid, 253 already bought) for a program already booked, a TF price other than the
 * program's price and an SM fee below the program's price for the intervals booked; the card then
 * stays as it was. Once a module is initialised, a
 * thread watches the file: the card going in or out (CA events 301/302) and each event line the
 * card gets while it is in (or holds when it goes in) reach Java through CAModule.onNativeEvent
 * of the initialised modules. The ECM, EMM and descrambler PIDs the modules set are kept for CADescrambler.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define MAX_LINES 512
#define MAX_FIELDS 16
#define MAX_ECM 32
#define MAX_MAILS 100
#define TF 0
#define SM 1

#define ERR_OK 0
#define ERR_POINTER_INVALID 2
#define ERR_CARD_INVALID 3
#define ERR_PIN_INVALID 4
#define ERR_DATA_NOT_FIND 8
#define ERR_WATCHRATING_INVALID 14
#define ERR_MONEY_LACK 242
#define ERR_PROD_NOT_FOUND 243
#define ERR_SLOT_NOT_FOUND 247
#define ERR_PRICE_INVALID 248
#define ERR_CONFIRMED 253

typedef struct {
    char *line[MAX_LINES];
    int n;
} card_t;

static JavaVM *g_vm;
static jclass g_system;
static jmethodID g_getProperty;
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_t g_watcher;
static int g_watching;
static int g_present;
static int g_delivered;
static char g_path[1024]; /* the card file the watcher looked at last */

static jobject g_module[2];
static jmethodID g_onEvent[2];
static jclass g_osd[2];
static jmethodID g_osdInit[2];
static jclass g_integer;
static jmethodID g_integerInit;
static jclass g_ippvNotify, g_ippvPrice;
static jmethodID g_ippvNotifyInit, g_ippvPriceInit;

static int g_emmPid;
static int g_ecmCount;
static int g_ecm[MAX_ECM][4]; /* program, ecm pid, es pid, descrambler */
static int g_descramblerPid[MAX_ECM];

static const unsigned char ATR_PREFIX[2][2] = { { 0x3B, 0x6C }, { 0x3B, 0x02 } };

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    g_vm = vm;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK)
        return -1;
    g_system = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "java/lang/System"));
    g_getProperty = (*env)->GetStaticMethodID(env, g_system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    g_integer = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "java/lang/Integer"));
    g_integerInit = (*env)->GetMethodID(env, g_integer, "<init>", "(I)V");
    return JNI_VERSION_1_6;
}

/* ---------------------------------------------------------------- the card file */

static int card_path(JNIEnv *env, char *out, size_t len) {
    jstring key = (*env)->NewStringUTF(env, "matrix.ca.card");
    jstring val = (*env)->CallStaticObjectMethod(env, g_system, g_getProperty, key);
    (*env)->DeleteLocalRef(env, key);
    if (val == NULL)
        return 0;
    const char *s = (*env)->GetStringUTFChars(env, val, NULL);
    snprintf(out, len, "%s", s);
    (*env)->ReleaseStringUTFChars(env, val, s);
    (*env)->DeleteLocalRef(env, val);
    return 1;
}

/* 1 with the card's lines, 0 when no card is in the reader */
static int card_load(JNIEnv *env, card_t *c) {
    char path[1024], buf[4096];
    c->n = 0;
    if (!card_path(env, path, sizeof path))
        return 0;
    FILE *f = fopen(path, "r");
    if (f == NULL)
        return 0;
    while (c->n < MAX_LINES && fgets(buf, sizeof buf, f) != NULL) {
        buf[strcspn(buf, "\r\n")] = 0;
        if (buf[0] != 0)
            c->line[c->n++] = strdup(buf);
    }
    fclose(f);
    return 1;
}

static void card_free(card_t *c) {
    for (int i = 0; i < c->n; i++)
        free(c->line[i]);
    c->n = 0;
}

/* written to a new file that then takes the card file's name, so a reader never sees half */
static void card_save(JNIEnv *env, card_t *c) {
    char path[1024], tmp[1100];
    if (!card_path(env, path, sizeof path))
        return;
    snprintf(tmp, sizeof tmp, "%s.new", path);
    FILE *f = fopen(tmp, "w");
    if (f == NULL)
        return;
    for (int i = 0; i < c->n; i++)
        fprintf(f, "%s\n", c->line[i]);
    fclose(f);
    rename(tmp, path);
}

/* value of line i when it has this key, else NULL */
static const char *card_value(card_t *c, int i, const char *key) {
    size_t k = strlen(key);
    if (strncmp(c->line[i], key, k) == 0 && c->line[i][k] == '=')
        return c->line[i] + k + 1;
    return NULL;
}

static const char *card_get(card_t *c, const char *key) {
    for (int i = 0; i < c->n; i++) {
        const char *v = card_value(c, i, key);
        if (v != NULL)
            return v;
    }
    return NULL;
}

static void card_set(card_t *c, int i, const char *key, const char *value) {
    char *line = malloc(strlen(key) + strlen(value) + 2);
    sprintf(line, "%s=%s", key, value);
    if (i < 0) {
        for (i = 0; i < c->n && card_value(c, i, key) == NULL; i++)
            ;
        if (i == c->n) {
            if (c->n == MAX_LINES) {
                free(line);
                return;
            }
            c->n++;
        } else {
            free(c->line[i]);
        }
    } else {
        free(c->line[i]);
    }
    c->line[i] = line;
}

static void card_remove(card_t *c, int i) {
    free(c->line[i]);
    memmove(&c->line[i], &c->line[i + 1], (c->n - i - 1) * sizeof(char *));
    c->n--;
}

/* splits a copy of s at ','; the last field keeps the rest of the line */
static int split(const char *s, char *copy, size_t len, char **f, int max) {
    int n = 0;
    snprintf(copy, len, "%s", s);
    f[n++] = copy;
    for (char *p = copy; *p && n < max; p++) {
        if (*p == ',') {
            *p = 0;
            f[n++] = p + 1;
        }
    }
    return n;
}

static int count_key(card_t *c, const char *key) {
    int n = 0;
    for (int i = 0; i < c->n; i++)
        if (card_value(c, i, key) != NULL)
            n++;
    return n;
}

/* index of the line of this key whose first field (and second, when second >= 0) match */
static int find_record(card_t *c, const char *key, int first, int second) {
    char copy[4096], *f[MAX_FIELDS];
    for (int i = 0; i < c->n; i++) {
        const char *v = card_value(c, i, key);
        if (v == NULL)
            continue;
        int n = split(v, copy, sizeof copy, f, MAX_FIELDS);
        if (atoi(f[0]) == first && (second < 0 || (n > 1 && atoi(f[1]) == second)))
            return i;
    }
    return -1;
}

static int atr_bytes(card_t *c, unsigned char *atr, int max) {
    const char *v = card_get(c, "atr");
    int n = 0;
    char *end;
    while (v != NULL && n < max) {
        long b = strtol(v, &end, 16);
        if (end == v)
            break;
        atr[n++] = (unsigned char) b;
        v = end;
    }
    return n;
}

static int pin_ok(JNIEnv *env, card_t *c, jstring pin) {
    const char *p = card_get(c, "pin");
    if (pin == NULL || p == NULL)
        return 0;
    const char *s = (*env)->GetStringUTFChars(env, pin, NULL);
    int ok = strcmp(s, p) == 0;
    (*env)->ReleaseStringUTFChars(env, pin, s);
    return ok;
}

/* ---------------------------------------------------------------- Java objects */

static jobject new_date(JNIEnv *env, long long seconds) {
    jclass cls = (*env)->FindClass(env, "java/util/Date");
    jobject d = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "(J)V"), (jlong) seconds * 1000);
    (*env)->DeleteLocalRef(env, cls);
    return d;
}

/* a Date of today's date format whose hour and minute are these */
static jobject new_time(JNIEnv *env, int hour, int minute) {
    jclass cls = (*env)->FindClass(env, "java/util/Date");
    jobject d = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "(IIIII)V"), 70, 0, 1, hour, minute);
    (*env)->DeleteLocalRef(env, cls);
    return d;
}

static jstring new_string(JNIEnv *env, const char *s) {
    return s == NULL ? NULL : (*env)->NewStringUTF(env, s);
}

/* one object per line of key whose first field is op (any when op < 0), built by make */
typedef jobject (*maker)(JNIEnv *env, char **f, int n);

static jobjectArray records(JNIEnv *env, const char *cls, const char *key, int op, maker make) {
    card_t c;
    char copy[4096], *f[MAX_FIELDS];
    pthread_mutex_lock(&g_lock);
    if (!card_load(env, &c)) {
        pthread_mutex_unlock(&g_lock);
        return NULL;
    }
    jobject items[MAX_LINES];
    int count = 0;
    for (int i = 0; i < c.n; i++) {
        const char *v = card_value(&c, i, key);
        if (v == NULL)
            continue;
        int n = split(v, copy, sizeof copy, f, MAX_FIELDS);
        if (op >= 0 && atoi(f[0]) != op)
            continue;
        jobject o = make(env, f, n);
        if (o != NULL)
            items[count++] = o;
    }
    card_free(&c);
    pthread_mutex_unlock(&g_lock);
    jclass k = (*env)->FindClass(env, cls);
    jobjectArray a = (*env)->NewObjectArray(env, count, k, NULL);
    for (int i = 0; i < count; i++) {
        (*env)->SetObjectArrayElement(env, a, i, items[i]);
        (*env)->DeleteLocalRef(env, items[i]);
    }
    return a;
}

static jobject construct(JNIEnv *env, const char *cls, const char *sig, ...) {
    va_list args;
    jclass k = (*env)->FindClass(env, cls);
    va_start(args, sig);
    jobject o = (*env)->NewObjectV(env, k, (*env)->GetMethodID(env, k, "<init>", sig), args);
    va_end(args);
    (*env)->DeleteLocalRef(env, k);
    return o;
}

static jintArray int_fields(JNIEnv *env, const char *key, int op, int from, int single) {
    card_t c;
    char copy[4096], *f[MAX_FIELDS];
    jint values[MAX_LINES];
    int count = 0;
    pthread_mutex_lock(&g_lock);
    if (!card_load(env, &c)) {
        pthread_mutex_unlock(&g_lock);
        return NULL;
    }
    for (int i = 0; i < c.n; i++) {
        const char *v = card_value(&c, i, key);
        if (v == NULL)
            continue;
        int n = split(v, copy, sizeof copy, f, MAX_FIELDS);
        if (atoi(f[0]) != op)
            continue;
        for (int j = from; j < n && count < MAX_LINES; j++)
            values[count++] = atoi(f[j]);
        if (single)
            break;
    }
    card_free(&c);
    pthread_mutex_unlock(&g_lock);
    jintArray a = (*env)->NewIntArray(env, count);
    (*env)->SetIntArrayRegion(env, a, 0, count, values);
    return a;
}

static jstring string_of(JNIEnv *env, const char *key) {
    card_t c;
    jstring s = NULL;
    pthread_mutex_lock(&g_lock);
    if (card_load(env, &c)) {
        s = new_string(env, card_get(&c, key));
        card_free(&c);
    }
    pthread_mutex_unlock(&g_lock);
    return s;
}

static jint int_of(JNIEnv *env, const char *key, jint none) {
    card_t c;
    jint r = none;
    pthread_mutex_lock(&g_lock);
    if (card_load(env, &c)) {
        const char *v = card_get(&c, key);
        if (v != NULL)
            r = atoi(v);
        card_free(&c);
    }
    pthread_mutex_unlock(&g_lock);
    return r;
}

/* ---------------------------------------------------------------- card watcher and events */

typedef struct {
    int code, param;
    char kind[8], a[64], text[1024];
} event_t;

/* IPPVNotify of a TF IPPV notice */
static jobject ippv_notify(JNIEnv *env, event_t *e) {
    long v[7];
    jobject prices[32];
    int n = 0;
    char *p = e->text, *end;
    for (int i = 0; i < 7; i++, p = end)
        v[i] = strtol(p, &end, 10);
    while (n < 32) {
        long code = strtol(p, &end, 10);
        if (end == p || *end != ':')
            break;
        p = end + 1;
        long price = strtol(p, &end, 10);
        p = end;
        prices[n++] = (*env)->NewObject(env, g_ippvPrice, g_ippvPriceInit, (jint) code, (jint) price);
    }
    jobjectArray a = (*env)->NewObjectArray(env, n, g_ippvPrice, NULL);
    for (int i = 0; i < n; i++) {
        (*env)->SetObjectArrayElement(env, a, i, prices[i]);
        (*env)->DeleteLocalRef(env, prices[i]);
    }
    jobject expire = new_date(env, v[6]);
    jobject o = (*env)->NewObject(env, g_ippvNotify, g_ippvNotifyInit, (jint) v[0], (jint) v[1], (jint) v[2], (jint) v[3],
            (jint) v[4], (jint) v[5], a, expire, (jint) atoi(e->a));
    (*env)->DeleteLocalRef(env, a);
    (*env)->DeleteLocalRef(env, expire);
    return o;
}

static jobject event_data(JNIEnv *env, int vendor, event_t *e) {
    if (strcmp(e->kind, "ippv") == 0 && vendor == TF)
        return ippv_notify(env, e);
    if (strcmp(e->kind, "int") == 0)
        return (*env)->NewObject(env, g_integer, g_integerInit, atoi(e->a));
    if (strcmp(e->kind, "osd") == 0) {
        jstring t = (*env)->NewStringUTF(env, e->text);
        jobject o = (*env)->NewObject(env, g_osd[vendor], g_osdInit[vendor], atoi(e->a), t);
        (*env)->DeleteLocalRef(env, t);
        return o;
    }
    return NULL;
}

static void post(JNIEnv *env, event_t *e) {
    for (int v = TF; v <= SM; v++) {
        pthread_mutex_lock(&g_lock);
        jobject m = g_module[v] ? (*env)->NewLocalRef(env, g_module[v]) : NULL;
        jmethodID id = g_onEvent[v];
        pthread_mutex_unlock(&g_lock);
        if (m == NULL)
            continue;
        jobject data = event_data(env, v, e);
        (*env)->CallVoidMethod(env, m, id, e->code, e->param, data);
        if ((*env)->ExceptionCheck(env))
            (*env)->ExceptionClear(env);
        if (data != NULL)
            (*env)->DeleteLocalRef(env, data);
        (*env)->DeleteLocalRef(env, m);
    }
}

static void parse_event(const char *v, event_t *e) {
    char copy[4096], *f[MAX_FIELDS];
    int n = split(v, copy, sizeof copy, f, 5);
    memset(e, 0, sizeof *e);
    e->code = atoi(f[0]);
    e->param = n > 1 ? atoi(f[1]) : 0;
    if (n > 2)
        snprintf(e->kind, sizeof e->kind, "%s", f[2]);
    if (n > 3)
        snprintf(e->a, sizeof e->a, "%s", f[3]);
    if (n > 4)
        snprintf(e->text, sizeof e->text, "%s", f[4]);
}

static void *watch(void *arg) {
    JNIEnv *env;
    (*g_vm)->AttachCurrentThreadAsDaemon(g_vm, (void **) &env, NULL);
    for (;;) {
        card_t c;
        char path[1024] = "";
        event_t *events = NULL;
        int count = 0;
        pthread_mutex_lock(&g_lock);
        card_path(env, path, sizeof path);
        if (strcmp(path, g_path) != 0) { /* the setting names another file: a card there is another card */
            g_present = 0;
            snprintf(g_path, sizeof g_path, "%s", path);
        }
        int present = card_load(env, &c);
        int inserted = present && !g_present;
        int removed = !present && g_present;
        g_present = present;
        if (present) {
            int total = count_key(&c, "event");
            int from = inserted ? 0 : g_delivered;
            if (total > from) {
                events = calloc(total - from, sizeof(event_t));
                for (int i = 0, k = 0; i < c.n; i++) {
                    const char *v = card_value(&c, i, "event");
                    if (v != NULL && k++ >= from)
                        parse_event(v, &events[count++]);
                }
            }
            g_delivered = total;
            card_free(&c);
        }
        pthread_mutex_unlock(&g_lock);

        if (inserted || removed) {
            event_t e;
            memset(&e, 0, sizeof e);
            e.code = inserted ? 301 : 302;
            post(env, &e);
        }
        for (int i = 0; i < count; i++)
            post(env, &events[i]);
        free(events);
        usleep(20000);
    }
    return NULL;
}

static void module_init(JNIEnv *env, jobject thiz, int vendor, const char *osd) {
    jclass cls = (*env)->FindClass(env, "com/ralsadex/matrix/ca/api/CAModule");
    jclass osdCls = (*env)->FindClass(env, osd);
    pthread_mutex_lock(&g_lock);
    g_onEvent[vendor] = (*env)->GetMethodID(env, cls, "onNativeEvent", "(IILjava/lang/Object;)V");
    if (g_osd[vendor] == NULL) {
        g_osd[vendor] = (*env)->NewGlobalRef(env, osdCls);
        g_osdInit[vendor] = (*env)->GetMethodID(env, osdCls, "<init>", "(ILjava/lang/String;)V");
    }
    if (vendor == TF && g_ippvNotify == NULL) {
        jclass k = (*env)->FindClass(env, "com/ralsadex/matrix/ca/tf/api/IPPVNotify");
        g_ippvNotify = (*env)->NewGlobalRef(env, k);
        g_ippvNotifyInit = (*env)->GetMethodID(env, k, "<init>", "(IIIIII[Lcom/ralsadex/matrix/ca/tf/api/IPPVPrice;Ljava/util/Date;I)V");
        (*env)->DeleteLocalRef(env, k);
        k = (*env)->FindClass(env, "com/ralsadex/matrix/ca/tf/api/IPPVPrice");
        g_ippvPrice = (*env)->NewGlobalRef(env, k);
        g_ippvPriceInit = (*env)->GetMethodID(env, k, "<init>", "(II)V");
        (*env)->DeleteLocalRef(env, k);
    }
    if (g_module[vendor] != NULL)
        (*env)->DeleteGlobalRef(env, g_module[vendor]);
    g_module[vendor] = (*env)->NewGlobalRef(env, thiz);
    card_t c; /* the module starts from the card in the reader now, not the watcher's last look */
    g_present = card_load(env, &c);
    g_delivered = g_present ? count_key(&c, "event") : 0;
    card_free(&c);
    card_path(env, g_path, sizeof g_path);
    if (!g_watching) {
        g_watching = 1;
        pthread_create(&g_watcher, NULL, watch, NULL);
    }
    pthread_mutex_unlock(&g_lock);
    (*env)->DeleteLocalRef(env, cls);
    (*env)->DeleteLocalRef(env, osdCls);
}

static void module_uninit(JNIEnv *env, int vendor) {
    pthread_mutex_lock(&g_lock);
    if (g_module[vendor] != NULL)
        (*env)->DeleteGlobalRef(env, g_module[vendor]);
    g_module[vendor] = NULL;
    pthread_mutex_unlock(&g_lock);
}

/* initialised, and the card in the reader is this vendor's */
static jboolean card_active(JNIEnv *env, int vendor) {
    card_t c;
    unsigned char atr[64];
    jboolean r = JNI_FALSE;
    pthread_mutex_lock(&g_lock);
    if (g_module[vendor] != NULL && card_load(env, &c)) {
        r = atr_bytes(&c, atr, sizeof atr) >= 2 && atr[0] == ATR_PREFIX[vendor][0] && atr[1] == ATR_PREFIX[vendor][1];
        card_free(&c);
    }
    pthread_mutex_unlock(&g_lock);
    return r;
}

static jboolean is_ca_system_id(JNIEnv *env, int sysId) {
    card_t c;
    jboolean r = JNI_FALSE;
    pthread_mutex_lock(&g_lock);
    if (card_load(env, &c)) {
        for (int i = 0; i < c.n && !r; i++) {
            const char *v = card_value(&c, i, "casysid");
            if (v != NULL && strtol(v, NULL, 16) == sysId)
                r = JNI_TRUE;
        }
        card_free(&c);
    }
    pthread_mutex_unlock(&g_lock);
    return r;
}

static void set_emm(int pid) {
    pthread_mutex_lock(&g_lock);
    g_emmPid = pid;
    pthread_mutex_unlock(&g_lock);
}

static void add_ecm(int prog, int ecm, int es, int handle) {
    pthread_mutex_lock(&g_lock);
    if (g_ecmCount < MAX_ECM) {
        g_ecm[g_ecmCount][0] = prog;
        g_ecm[g_ecmCount][1] = ecm;
        g_ecm[g_ecmCount][2] = es;
        g_ecm[g_ecmCount][3] = handle;
        g_ecmCount++;
    }
    pthread_mutex_unlock(&g_lock);
}

static void clear_ecm(void) {
    pthread_mutex_lock(&g_lock);
    g_ecmCount = 0;
    pthread_mutex_unlock(&g_lock);
}

static jint set_descrambler(int handle, int pid) {
    if (handle < 0 || handle >= MAX_ECM)
        return -1;
    pthread_mutex_lock(&g_lock);
    g_descramblerPid[handle] = pid;
    pthread_mutex_unlock(&g_lock);
    return 0;
}

/* opens the card for a change: ERR_OK with the card loaded, else the error */
static int change_begin(JNIEnv *env, card_t *c, jstring pin) {
    pthread_mutex_lock(&g_lock);
    if (!card_load(env, c)) {
        pthread_mutex_unlock(&g_lock);
        return ERR_CARD_INVALID;
    }
    if (pin != NULL && !pin_ok(env, c, pin)) {
        card_free(c);
        pthread_mutex_unlock(&g_lock);
        return ERR_PIN_INVALID;
    }
    return ERR_OK;
}

static int change_end(JNIEnv *env, card_t *c, int save, int ret) {
    if (save)
        card_save(env, c);
    card_free(c);
    pthread_mutex_unlock(&g_lock);
    return ret;
}

static jint set_rating(JNIEnv *env, jstring pin, jint rating) {
    card_t c;
    char v[16];
    if (pin == NULL)
        return ERR_POINTER_INVALID;
    int r = change_begin(env, &c, pin);
    if (r != ERR_OK)
        return r;
    if (rating < 4 || rating > 18)
        return change_end(env, &c, 0, ERR_WATCHRATING_INVALID);
    snprintf(v, sizeof v, "%d", rating);
    card_set(&c, -1, "rating", v);
    return change_end(env, &c, 1, ERR_OK);
}

static jint set_work_time(JNIEnv *env, jstring pin, jint sh, jint sm, jint eh, jint em) {
    card_t c;
    char v[32];
    if (pin == NULL)
        return ERR_POINTER_INVALID;
    int r = change_begin(env, &c, pin);
    if (r != ERR_OK)
        return r;
    snprintf(v, sizeof v, "%02d:%02d-%02d:%02d", sh, sm, eh, em);
    card_set(&c, -1, "worktime", v);
    return change_end(env, &c, 1, ERR_OK);
}

static jobject work_time(JNIEnv *env, int end) {
    card_t c;
    int h[2], m[2];
    jobject d = NULL;
    pthread_mutex_lock(&g_lock);
    if (card_load(env, &c)) {
        const char *v = card_get(&c, "worktime");
        if (v != NULL && sscanf(v, "%d:%d-%d:%d", &h[0], &m[0], &h[1], &m[1]) == 4)
            d = new_time(env, h[end], m[end]);
        card_free(&c);
    }
    pthread_mutex_unlock(&g_lock);
    return d;
}

static jint change_pin(JNIEnv *env, jstring oldPin, jstring newPin) {
    card_t c;
    if (oldPin == NULL || newPin == NULL)
        return ERR_POINTER_INVALID;
    int r = change_begin(env, &c, oldPin);
    if (r != ERR_OK)
        return r;
    const char *s = (*env)->GetStringUTFChars(env, newPin, NULL);
    card_set(&c, -1, "pin", s);
    (*env)->ReleaseStringUTFChars(env, newPin, s);
    return change_end(env, &c, 1, ERR_OK);
}

/* removes the line of key whose first field (and second, when second >= 0) match */
static jboolean delete_record(JNIEnv *env, const char *key, int first, int second) {
    card_t c;
    if (change_begin(env, &c, NULL) != ERR_OK)
        return JNI_FALSE;
    int i = find_record(&c, key, first, second);
    if (i < 0)
        return change_end(env, &c, 0, JNI_FALSE);
    card_remove(&c, i);
    return change_end(env, &c, 1, JNI_TRUE);
}

/* ---------------------------------------------------------------- CAModule */

JNIEXPORT jbyteArray JNICALL Java_com_ralsadex_matrix_ca_api_CAModule_getCardATRNative(JNIEnv *env, jclass cls) {
    card_t c;
    unsigned char atr[64];
    int n = -1;
    pthread_mutex_lock(&g_lock);
    if (card_load(env, &c)) {
        n = atr_bytes(&c, atr, sizeof atr);
        card_free(&c);
    }
    pthread_mutex_unlock(&g_lock);
    if (n < 0)
        return NULL;
    jbyteArray a = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, a, 0, n, (jbyte *) atr);
    return a;
}

/* ---------------------------------------------------------------- CADescrambler */

JNIEXPORT jint JNICALL Java_com_ralsadex_matrix_device_CADescrambler_getEmmPid(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&g_lock);
    jint r = g_emmPid;
    pthread_mutex_unlock(&g_lock);
    return r;
}

JNIEXPORT jint JNICALL Java_com_ralsadex_matrix_device_CADescrambler_getEcmPid(JNIEnv *env, jclass cls, jint esPid) {
    jint r = 0;
    pthread_mutex_lock(&g_lock);
    for (int i = 0; i < g_ecmCount; i++)
        if (g_ecm[i][2] == esPid && g_ecm[i][3] >= 0 && g_ecm[i][3] < MAX_ECM && g_descramblerPid[g_ecm[i][3]] == esPid)
            r = g_ecm[i][1];
    pthread_mutex_unlock(&g_lock);
    return r;
}

/* ---------------------------------------------------------------- TFCAModule */

#define TFN(name) Java_com_ralsadex_matrix_ca_tf_api_TFCAModule_##name

static jobject tf_operator(JNIEnv *env, char **f, int n) {
    jstring info = new_string(env, n > 1 ? f[1] : "");
    jobject o = construct(env, "com/ralsadex/matrix/ca/tf/api/TFOperator", "(ILjava/lang/String;)V", atoi(f[0]), info);
    (*env)->DeleteLocalRef(env, info);
    return o;
}

static jobject tf_entitle(JNIEnv *env, char **f, int n) {
    if (n < 5)
        return NULL;
    return construct(env, "com/ralsadex/matrix/ca/tf/api/TFEntitle", "(IZLjava/util/Date;Ljava/util/Date;)V",
            atoi(f[1]), (jboolean) (atoi(f[2]) != 0), new_date(env, atoll(f[3])), new_date(env, atoll(f[4])));
}

static jobject tf_wallet(JNIEnv *env, char **f, int n) {
    if (n < 4)
        return NULL;
    return construct(env, "com/ralsadex/matrix/ca/tf/api/TFWallet", "(III)V", atoi(f[1]), atoi(f[2]), atoi(f[3]));
}

static jobject tf_ippv(JNIEnv *env, char **f, int n) {
    if (n < 7)
        return NULL;
    return construct(env, "com/ralsadex/matrix/ca/tf/api/IPPV", "(IIZILjava/util/Date;I)V", atoi(f[1]), atoi(f[2]),
            (jboolean) (atoi(f[3]) != 0), atoi(f[4]), new_date(env, atoll(f[5])), atoi(f[6]));
}

static jobject tf_mail(JNIEnv *env, char **f, int n) {
    if (n < 8)
        return NULL;
    jstring sender = new_string(env, f[5]), title = new_string(env, f[6]), content = new_string(env, f[7]);
    jobject o = construct(env, "com/ralsadex/matrix/ca/tf/api/TFCAMail",
            "(IZILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/util/Date;Ljava/util/Date;)V",
            atoi(f[0]), (jboolean) (atoi(f[1]) != 0), atoi(f[2]), title, sender, content,
            new_date(env, atoll(f[3])), new_date(env, atoll(f[4])));
    (*env)->DeleteLocalRef(env, sender);
    (*env)->DeleteLocalRef(env, title);
    (*env)->DeleteLocalRef(env, content);
    return o;
}

JNIEXPORT jstring JNICALL TFN(getCardIdNative)(JNIEnv *env, jobject thiz) {
    return string_of(env, "cardid");
}

JNIEXPORT jint JNICALL TFN(getRatingNative)(JNIEnv *env, jobject thiz) {
    return int_of(env, "rating", -1);
}

JNIEXPORT jint JNICALL TFN(setRatingNative)(JNIEnv *env, jobject thiz, jstring pin, jint rating) {
    return set_rating(env, pin, rating);
}

JNIEXPORT jstring JNICALL TFN(getVersionNative)(JNIEnv *env, jobject thiz) {
    return string_of(env, "version");
}

JNIEXPORT jstring JNICALL TFN(getTVIDNative)(JNIEnv *env, jobject thiz) {
    return string_of(env, "stbid");
}

JNIEXPORT jobject JNICALL TFN(getStartWorkTimeNative)(JNIEnv *env, jobject thiz) {
    return work_time(env, 0);
}

JNIEXPORT jobject JNICALL TFN(getEndWorkTimeNative)(JNIEnv *env, jobject thiz) {
    return work_time(env, 1);
}

JNIEXPORT jint JNICALL TFN(setWorkTimeNative)(JNIEnv *env, jobject thiz, jstring pin, jint sh, jint sm, jint eh, jint em) {
    return set_work_time(env, pin, sh, sm, eh, em);
}

/* 1 paired with this box, 2 no card, 3 not paired, 4 paired with other boxes */
JNIEXPORT jint JNICALL TFN(getPairedStatusNative)(JNIEnv *env, jobject thiz) {
    card_t c;
    int r = 2;
    pthread_mutex_lock(&g_lock);
    if (card_load(env, &c)) {
        const char *own = card_get(&c, "stbid");
        r = count_key(&c, "stb") == 0 ? 3 : 4;
        for (int i = 0; i < c.n; i++) {
            const char *v = card_value(&c, i, "stb");
            if (v != NULL && own != NULL && strcmp(v, own) == 0)
                r = 1;
        }
        card_free(&c);
    }
    pthread_mutex_unlock(&g_lock);
    return r;
}

JNIEXPORT jobjectArray JNICALL TFN(getPairedSTBsNative)(JNIEnv *env, jobject thiz) {
    card_t c;
    pthread_mutex_lock(&g_lock);
    if (!card_load(env, &c)) {
        pthread_mutex_unlock(&g_lock);
        return NULL;
    }
    jclass k = (*env)->FindClass(env, "java/lang/String");
    jobjectArray a = (*env)->NewObjectArray(env, count_key(&c, "stb"), k, NULL);
    for (int i = 0, j = 0; i < c.n; i++) {
        const char *v = card_value(&c, i, "stb");
        if (v != NULL) {
            jstring s = (*env)->NewStringUTF(env, v);
            (*env)->SetObjectArrayElement(env, a, j++, s);
            (*env)->DeleteLocalRef(env, s);
        }
    }
    card_free(&c);
    pthread_mutex_unlock(&g_lock);
    return a;
}

JNIEXPORT jint JNICALL TFN(changePinNative)(JNIEnv *env, jobject thiz, jstring oldPin, jstring newPin) {
    return change_pin(env, oldPin, newPin);
}

JNIEXPORT jobjectArray JNICALL TFN(getOperatorsNative)(JNIEnv *env, jobject thiz) {
    return records(env, "com/ralsadex/matrix/ca/tf/api/TFOperator", "operator", -1, tf_operator);
}

JNIEXPORT jintArray JNICALL TFN(getDetitleIdsNative)(JNIEnv *env, jobject thiz, jint op) {
    return int_fields(env, "detitle", op, 1, 0);
}

JNIEXPORT jboolean JNICALL TFN(delDetitleNative)(JNIEnv *env, jobject thiz, jint op, jint id) {
    return delete_record(env, "detitle", op, id);
}

JNIEXPORT jobject JNICALL TFN(getPairCardInfoNative)(JNIEnv *env, jobject thiz, jint op) {
    card_t c;
    char copy[4096], *f[MAX_FIELDS];
    jobject o = NULL;
    pthread_mutex_lock(&g_lock);
    if (card_load(env, &c)) {
        int i = find_record(&c, "child", op, -1);
        if (i >= 0 && split(card_value(&c, i, "child"), copy, sizeof copy, f, MAX_FIELDS) >= 6) {
            jstring parent = new_string(env, f[4]);
            o = construct(env, "com/ralsadex/matrix/ca/tf/api/TFChildInfo", "(ZILjava/util/Date;Ljava/lang/String;Z)V",
                    (jboolean) (atoi(f[1]) != 0), atoi(f[2]), new_date(env, atoll(f[3])), parent, (jboolean) (atoi(f[5]) != 0));
            (*env)->DeleteLocalRef(env, parent);
        }
        card_free(&c);
    }
    pthread_mutex_unlock(&g_lock);
    return o;
}

/* makes the card the parent (not a child) of the operator's pairing, or its child */
JNIEXPORT jint JNICALL TFN(setParentPairNative)(JNIEnv *env, jobject thiz, jint op, jboolean isParent) {
    card_t c;
    char copy[4096], *f[MAX_FIELDS], v[4200];
    int r = change_begin(env, &c, NULL);
    if (r != ERR_OK)
        return r;
    int i = find_record(&c, "child", op, -1);
    if (i < 0 || split(card_value(&c, i, "child"), copy, sizeof copy, f, MAX_FIELDS) < 6)
        return change_end(env, &c, 0, ERR_DATA_NOT_FIND);
    snprintf(v, sizeof v, "%s,%d,%s,%s,%s,%s", f[0], isParent ? 0 : 1, f[2], f[3], f[4], f[5]);
    card_set(&c, i, "child", v);
    return change_end(env, &c, 1, ERR_OK);
}

JNIEXPORT jobjectArray JNICALL TFN(getEntitlesNative)(JNIEnv *env, jobject thiz, jint op) {
    return records(env, "com/ralsadex/matrix/ca/tf/api/TFEntitle", "entitle", op, tf_entitle);
}

JNIEXPORT jobjectArray JNICALL TFN(getWalletsNative)(JNIEnv *env, jobject thiz, jint op) {
    return records(env, "com/ralsadex/matrix/ca/tf/api/TFWallet", "wallet", op, tf_wallet);
}

JNIEXPORT jobjectArray JNICALL TFN(getIPPVProgramsNative)(JNIEnv *env, jobject thiz, jint op) {
    return records(env, "com/ralsadex/matrix/ca/tf/api/IPPV", "ippv", op, tf_ippv);
}

/*
 * buy 0: the viewer declined. Else the PIN is checked; a program already booked and a price other
 * than the program's own (its record lists one, whatever the price code) are refused; the price
 * is taken from the wallet (slot) of the program's operator when its credit allows, and the
 * program is marked booked.
 */
JNIEXPORT jint JNICALL TFN(StopIPPVBuyDlgNative)(JNIEnv *env, jobject thiz, jint buy, jint program, jstring pin, jint price, jint priceCode) {
    card_t c;
    char copy[4096], *f[MAX_FIELDS], w[4096], *g[MAX_FIELDS], v[4200];
    if (buy == 0)
        return ERR_OK;
    int r = change_begin(env, &c, pin);
    if (r != ERR_OK)
        return r;
    int p = -1;
    for (int i = 0; i < c.n && p < 0; i++) {
        const char *val = card_value(&c, i, "ippv");
        if (val != NULL && split(val, copy, sizeof copy, f, MAX_FIELDS) >= 7 && atoi(f[1]) == program)
            p = i;
    }
    if (p < 0)
        return change_end(env, &c, 0, ERR_PROD_NOT_FOUND);
    if (atoi(f[2]) != 0)
        return change_end(env, &c, 0, ERR_CONFIRMED);
    if (price != atoi(f[4]))
        return change_end(env, &c, 0, ERR_PRICE_INVALID);
    int s = find_record(&c, "wallet", atoi(f[0]), atoi(f[6]));
    if (s < 0 || split(card_value(&c, s, "wallet"), w, sizeof w, g, MAX_FIELDS) < 4)
        return change_end(env, &c, 0, ERR_SLOT_NOT_FOUND);
    int credit = atoi(g[2]), spent = atoi(g[3]);
    if (spent + price > credit)
        return change_end(env, &c, 0, ERR_MONEY_LACK);
    snprintf(v, sizeof v, "%s,%s,%d,%d", g[0], g[1], credit, spent + price);
    card_set(&c, s, "wallet", v);
    snprintf(v, sizeof v, "%s,%s,1,%s,%d,%s,%s", f[0], f[1], f[3], price, f[5], f[6]);
    card_set(&c, p, "ippv", v);
    return change_end(env, &c, 1, ERR_OK);
}

JNIEXPORT jobjectArray JNICALL TFN(getCAMailsNative)(JNIEnv *env, jobject thiz) {
    return records(env, "com/ralsadex/matrix/ca/tf/api/TFCAMail", "mail", -1, tf_mail);
}

JNIEXPORT jstring JNICALL TFN(getEmailContentNative)(JNIEnv *env, jobject thiz, jint id) {
    card_t c;
    char copy[4096], *f[MAX_FIELDS];
    jstring s = NULL;
    pthread_mutex_lock(&g_lock);
    if (card_load(env, &c)) {
        int i = find_record(&c, "mail", id, -1);
        if (i >= 0 && split(card_value(&c, i, "mail"), copy, sizeof copy, f, 8) == 8)
            s = new_string(env, f[7]);
        card_free(&c);
    }
    pthread_mutex_unlock(&g_lock);
    return s;
}

JNIEXPORT jboolean JNICALL TFN(deleteEmail)(JNIEnv *env, jobject thiz, jint id) {
    return delete_record(env, "mail", id, -1);
}

JNIEXPORT jint JNICALL TFN(getEmailRestSpace)(JNIEnv *env, jobject thiz) {
    card_t c;
    int r = 0;
    pthread_mutex_lock(&g_lock);
    if (card_load(env, &c)) {
        r = MAX_MAILS - count_key(&c, "mail");
        card_free(&c);
    }
    pthread_mutex_unlock(&g_lock);
    return r;
}

JNIEXPORT jintArray JNICALL TFN(getACListNative)(JNIEnv *env, jobject thiz, jint op) {
    return int_fields(env, "ac", op, 1, 1);
}

JNIEXPORT jboolean JNICALL TFN(initNative)(JNIEnv *env, jobject thiz) {
    module_init(env, thiz, TF, "com/ralsadex/matrix/ca/tf/api/TFOSDMessage");
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL TFN(uninitNative)(JNIEnv *env, jobject thiz) {
    module_uninit(env, TF);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL TFN(setEmmPIDNative)(JNIEnv *env, jobject thiz, jint sysId, jint emmPid) {
    set_emm(emmPid);
}

/* type 1 opens a new list, 2 adds a stream, 0 closes it */
JNIEXPORT void JNICALL TFN(setEcmPIDNative)(JNIEnv *env, jobject thiz, jint type, jint prog, jint ecm, jint es, jint handle) {
    if (type == 1)
        clear_ecm();
    else if (type == 2)
        add_ecm(prog, ecm, es, handle);
}

JNIEXPORT jint JNICALL TFN(setDescramblingPIDNative)(JNIEnv *env, jobject thiz, jint handle, jint pid) {
    return set_descrambler(handle, pid);
}

JNIEXPORT jboolean JNICALL TFN(isCDCaSystemIdNative)(JNIEnv *env, jobject thiz, jint sysId) {
    return is_ca_system_id(env, sysId);
}

JNIEXPORT void JNICALL TFN(notifyAVCodecReadyNative)(JNIEnv *env, jobject thiz, jint avType) {
}

JNIEXPORT jboolean JNICALL TFN(isCAActiveNative)(JNIEnv *env, jobject thiz) {
    return card_active(env, TF);
}

/* ---------------------------------------------------------------- SMCAModule */

#define SMN(name) Java_com_ralsadex_matrix_ca_sm_api_SMCAModule_##name

static int g_smDescrambling;

static jobject sm_operator(JNIEnv *env, char **f, int n) {
    jstring info = new_string(env, n > 1 ? f[1] : "");
    jobject o = construct(env, "com/ralsadex/matrix/ca/sm/api/SMOperator", "(ILjava/lang/String;)V", atoi(f[0]), info);
    (*env)->DeleteLocalRef(env, info);
    return o;
}

static jobject sm_entitle(JNIEnv *env, char **f, int n) {
    if (n < 7)
        return NULL;
    jstring name = new_string(env, f[6]);
    jobject o = construct(env, "com/ralsadex/matrix/ca/sm/api/SMEntitle", "(IZIIILjava/lang/String;)V",
            atoi(f[1]), (jboolean) (atoi(f[2]) != 0), atoi(f[3]), atoi(f[4]), atoi(f[5]), name);
    (*env)->DeleteLocalRef(env, name);
    return o;
}

/* booked IPPV programs only (status not 0) */
static jobject sm_ippv(JNIEnv *env, char **f, int n) {
    if (n < 15 || atoi(f[12]) == 0)
        return NULL;
    jint prices[4] = { 0, 0, 0, 0 };
    char *p = f[7];
    for (int i = 0; i < 4 && *p; i++) {
        prices[i] = atoi(p);
        while (*p && *p != ';')
            p++;
        if (*p == ';')
            p++;
    }
    jintArray list = (*env)->NewIntArray(env, 4);
    (*env)->SetIntArrayRegion(env, list, 0, 4, prices);
    jstring name = new_string(env, f[3]), service = new_string(env, f[6]);
    jobject o = construct(env, "com/ralsadex/matrix/ca/sm/api/SMIPPV", "(IIILjava/lang/String;IILjava/lang/String;[IIIIIIII)V",
            atoi(f[0]), atoi(f[1]), atoi(f[2]), name, atoi(f[4]), atoi(f[5]), service, list,
            atoi(f[8]), atoi(f[9]), atoi(f[10]), atoi(f[11]), atoi(f[12]), atoi(f[13]), atoi(f[14]));
    (*env)->DeleteLocalRef(env, list);
    (*env)->DeleteLocalRef(env, name);
    (*env)->DeleteLocalRef(env, service);
    return o;
}

static jobject sm_viewed(JNIEnv *env, char **f, int n) {
    if (n < 9)
        return NULL;
    jstring name = new_string(env, f[1]), other = new_string(env, f[7]);
    jobject o = construct(env, "com/ralsadex/matrix/ca/sm/api/SMViewedIpp", "(ILjava/lang/String;IIIIILjava/lang/String;I)V",
            atoi(f[0]), name, atoi(f[2]), atoi(f[3]), atoi(f[4]), atoi(f[5]), atoi(f[6]), other, atoi(f[8]));
    (*env)->DeleteLocalRef(env, name);
    (*env)->DeleteLocalRef(env, other);
    return o;
}

static jobject sm_mail(JNIEnv *env, char **f, int n) {
    if (n < 8)
        return NULL;
    jstring sender = new_string(env, f[5]), title = new_string(env, f[6]), content = new_string(env, f[7]);
    jobject o = construct(env, "com/ralsadex/matrix/ca/sm/api/SMCAMail",
            "(IZILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/util/Date;Ljava/util/Date;)V",
            atoi(f[0]), (jboolean) (atoi(f[1]) != 0), atoi(f[2]), title, sender, content,
            new_date(env, atoll(f[4])), new_date(env, atoll(f[3])));
    (*env)->DeleteLocalRef(env, sender);
    (*env)->DeleteLocalRef(env, title);
    (*env)->DeleteLocalRef(env, content);
    return o;
}

JNIEXPORT jboolean JNICALL SMN(isSMCaSystemIdNative)(JNIEnv *env, jobject thiz, jint sysId) {
    return is_ca_system_id(env, sysId);
}

JNIEXPORT jint JNICALL SMN(startDescramblingNative)(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&g_lock);
    g_smDescrambling = 1;
    pthread_mutex_unlock(&g_lock);
    return 0;
}

/* 1 when descrambling was on */
JNIEXPORT jint JNICALL SMN(stopDescramblingNative)(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&g_lock);
    jint r = g_smDescrambling;
    g_smDescrambling = 0;
    pthread_mutex_unlock(&g_lock);
    return r;
}

JNIEXPORT jstring JNICALL SMN(getCardIdNative)(JNIEnv *env, jobject thiz) {
    return string_of(env, "cardid");
}

JNIEXPORT jint JNICALL SMN(getInsideCardIdNative)(JNIEnv *env, jobject thiz) {
    return int_of(env, "insidecardid", -1);
}

JNIEXPORT jint JNICALL SMN(getCOSVersionNative)(JNIEnv *env, jobject thiz) {
    return int_of(env, "cosversion", -1);
}

JNIEXPORT jstring JNICALL SMN(getCASManuNative)(JNIEnv *env, jobject thiz) {
    return string_of(env, "casmanu");
}

JNIEXPORT jint JNICALL SMN(isPinLockedNative)(JNIEnv *env, jobject thiz) {
    return int_of(env, "pinlocked", 0);
}

JNIEXPORT jint JNICALL SMN(getMotherCardIdNative)(JNIEnv *env, jobject thiz) {
    return int_of(env, "mothercardid", 0);
}

JNIEXPORT jint JNICALL SMN(getAreaIdNative)(JNIEnv *env, jobject thiz) {
    return int_of(env, "areaid", -1);
}

JNIEXPORT jint JNICALL SMN(getAreaLockStatusNative)(JNIEnv *env, jobject thiz) {
    return int_of(env, "arealock", 0);
}

/* epoch seconds, -1 when the card has received no area stream time */
JNIEXPORT jint JNICALL SMN(getRecvAreaTSTimeNative)(JNIEnv *env, jobject thiz) {
    return int_of(env, "areatime", -1);
}

/* acknowledgements: the library holds nothing to give back for them */
JNIEXPORT void JNICALL SMN(showOSDOverNative)(JNIEnv *env, jobject thiz, jint reserve) {
}

JNIEXPORT void JNICALL SMN(switchPrintNative)(JNIEnv *env, jobject thiz, jboolean open) {
}

JNIEXPORT void JNICALL SMN(savePdsdNative)(JNIEnv *env, jobject thiz, jint reserve) {
}

JNIEXPORT void JNICALL SMN(switchChannelOverNative)(JNIEnv *env, jobject thiz, jint reserve) {
}

JNIEXPORT void JNICALL SMN(notifyBookIppOverNative)(JNIEnv *env, jobject thiz, jint reserve) {
}

JNIEXPORT void JNICALL SMN(notifyAVCodecReadyNative)(JNIEnv *env, jobject thiz, jint avCodec) {
}

JNIEXPORT jint JNICALL SMN(getRatingNative)(JNIEnv *env, jobject thiz) {
    return int_of(env, "rating", -1);
}

JNIEXPORT jint JNICALL SMN(setRatingNative)(JNIEnv *env, jobject thiz, jstring pin, jint rating) {
    return set_rating(env, pin, rating);
}

JNIEXPORT jstring JNICALL SMN(getVersionNative)(JNIEnv *env, jobject thiz) {
    return string_of(env, "version");
}

JNIEXPORT jobject JNICALL SMN(getStartWorkTimeNative)(JNIEnv *env, jobject thiz) {
    return work_time(env, 0);
}

JNIEXPORT jobject JNICALL SMN(getEndWorkTimeNative)(JNIEnv *env, jobject thiz) {
    return work_time(env, 1);
}

JNIEXPORT jint JNICALL SMN(setWorkTimeNative)(JNIEnv *env, jobject thiz, jint pinLen, jstring pin, jint sh, jint sm, jint eh, jint em) {
    return set_work_time(env, pin, sh, sm, eh, em);
}

JNIEXPORT jint JNICALL SMN(changePinNative)(JNIEnv *env, jobject thiz, jstring oldPin, jint oldLen, jstring newPin, jint newLen) {
    return change_pin(env, oldPin, newPin);
}

JNIEXPORT jint JNICALL SMN(verifyPinNative)(JNIEnv *env, jobject thiz, jstring pin, jint mode) {
    card_t c;
    if (pin == NULL)
        return ERR_POINTER_INVALID;
    int r = change_begin(env, &c, pin);
    if (r != ERR_OK)
        return r;
    return change_end(env, &c, 0, ERR_OK);
}

/* the card's operators from this position on */
JNIEXPORT jobjectArray JNICALL SMN(getOperatorsNative)(JNIEnv *env, jobject thiz, jint index) {
    jobjectArray all = records(env, "com/ralsadex/matrix/ca/sm/api/SMOperator", "operator", -1, sm_operator);
    if (all == NULL || index <= 0)
        return all;
    int n = (*env)->GetArrayLength(env, all), m = index < n ? n - index : 0;
    jclass k = (*env)->FindClass(env, "com/ralsadex/matrix/ca/sm/api/SMOperator");
    jobjectArray a = (*env)->NewObjectArray(env, m, k, NULL);
    for (int i = 0; i < m; i++) {
        jobject o = (*env)->GetObjectArrayElement(env, all, index + i);
        (*env)->SetObjectArrayElement(env, a, i, o);
        (*env)->DeleteLocalRef(env, o);
    }
    return a;
}

/* true while the card is paired with its mother card */
JNIEXPORT jboolean JNICALL SMN(getPairCardInfoNative)(JNIEnv *env, jobject thiz) {
    return int_of(env, "paired", 0) != 0;
}

/* pairs the card with its mother card; false when it has none */
JNIEXPORT jboolean JNICALL SMN(setParentPairNative)(JNIEnv *env, jobject thiz) {
    card_t c;
    if (change_begin(env, &c, NULL) != ERR_OK)
        return JNI_FALSE;
    const char *mother = card_get(&c, "mothercardid");
    if (mother == NULL || atoi(mother) == 0)
        return change_end(env, &c, 0, JNI_FALSE);
    card_set(&c, -1, "paired", "1");
    return change_end(env, &c, 1, JNI_TRUE);
}

JNIEXPORT jobjectArray JNICALL SMN(getEntitlesNative)(JNIEnv *env, jobject thiz, jint op) {
    return records(env, "com/ralsadex/matrix/ca/sm/api/SMEntitle", "entitle", op, sm_entitle);
}

/* the operator's wallet: wallet=op,balance,remainder */
JNIEXPORT jobject JNICALL SMN(getWalletsNative)(JNIEnv *env, jobject thiz, jint op) {
    card_t c;
    char copy[4096], *f[MAX_FIELDS];
    jobject o = NULL;
    pthread_mutex_lock(&g_lock);
    if (card_load(env, &c)) {
        int i = find_record(&c, "wallet", op, -1);
        if (i >= 0 && split(card_value(&c, i, "wallet"), copy, sizeof copy, f, MAX_FIELDS) >= 3)
            o = construct(env, "com/ralsadex/matrix/ca/sm/api/SMWallet", "(III)V", atoi(f[0]), atoi(f[1]), atoi(f[2]));
        card_free(&c);
    }
    pthread_mutex_unlock(&g_lock);
    return o;
}

JNIEXPORT jobjectArray JNICALL SMN(getBookIppsNative)(JNIEnv *env, jobject thiz) {
    return records(env, "com/ralsadex/matrix/ca/sm/api/SMIPPV", "ippv", -1, sm_ippv);
}

/*
 * Books the IPPV program for bookTimes intervals at bookFee, paid from the remainder of its
 * operator's wallet; a program already booked (status not 0) and a fee below its price for its
 * bookedPriceType (p1 for 0 .. p4 for 3) times bookTimes are refused:
 * ippv=op,product,slot,name,start,duration,service,p1;p2;p3;p4,
 * bookedPrice,bookedPriceType,bookedInterval,currentInterval,status,unit,ipptPeriod
 */
JNIEXPORT jint JNICALL SMN(bookIppNative)(JNIEnv *env, jobject thiz, jint product, jint bookTimes, jint bookFee) {
    card_t c;
    char copy[4096], *f[MAX_FIELDS], w[4096], *g[MAX_FIELDS], v[4200];
    int r = change_begin(env, &c, NULL);
    if (r != ERR_OK)
        return r;
    int p = -1;
    for (int i = 0; i < c.n && p < 0; i++) {
        const char *val = card_value(&c, i, "ippv");
        if (val != NULL && split(val, copy, sizeof copy, f, MAX_FIELDS) >= 15 && atoi(f[1]) == product)
            p = i;
    }
    if (p < 0)
        return change_end(env, &c, 0, ERR_PROD_NOT_FOUND);
    if (atoi(f[12]) != 0)
        return change_end(env, &c, 0, ERR_CONFIRMED);
    char *q = f[7];
    for (int t = atoi(f[9]); t > 0 && q != NULL; t--)
        if ((q = strchr(q, ';')) != NULL)
            q++;
    if (q == NULL || bookFee < atoi(q) * bookTimes)
        return change_end(env, &c, 0, ERR_PRICE_INVALID);
    int s = find_record(&c, "wallet", atoi(f[0]), -1);
    if (s < 0 || split(card_value(&c, s, "wallet"), w, sizeof w, g, MAX_FIELDS) < 3)
        return change_end(env, &c, 0, ERR_SLOT_NOT_FOUND);
    int remainder = atoi(g[2]);
    if (bookFee > remainder)
        return change_end(env, &c, 0, ERR_MONEY_LACK);
    snprintf(v, sizeof v, "%s,%s,%d", g[0], g[1], remainder - bookFee);
    card_set(&c, s, "wallet", v);
    snprintf(v, sizeof v, "%s,%s,%s,%s,%s,%s,%s,%s,%d,%s,%d,%s,1,%s,%s", f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7],
            bookFee, f[9], bookTimes, f[11], f[13], f[14]);
    card_set(&c, p, "ippv", v);
    return change_end(env, &c, 1, ERR_OK);
}

JNIEXPORT jobjectArray JNICALL SMN(getViewedIppsNative)(JNIEnv *env, jobject thiz) {
    return records(env, "com/ralsadex/matrix/ca/sm/api/SMViewedIpp", "viewed", -1, sm_viewed);
}

JNIEXPORT jobjectArray JNICALL SMN(getCAMailsNative)(JNIEnv *env, jobject thiz) {
    return records(env, "com/ralsadex/matrix/ca/sm/api/SMCAMail", "mail", -1, sm_mail);
}

JNIEXPORT jboolean JNICALL SMN(deleteEmail)(JNIEnv *env, jobject thiz, jint id) {
    return delete_record(env, "mail", id, -1);
}

/* marks the mail read on the card */
JNIEXPORT jboolean JNICALL SMN(notifyEmailReadNative)(JNIEnv *env, jobject thiz, jint id) {
    card_t c;
    char copy[4096], *f[MAX_FIELDS], v[4200];
    if (change_begin(env, &c, NULL) != ERR_OK)
        return JNI_FALSE;
    int i = find_record(&c, "mail", id, -1);
    if (i < 0 || split(card_value(&c, i, "mail"), copy, sizeof copy, f, 8) < 8)
        return change_end(env, &c, 0, JNI_FALSE);
    snprintf(v, sizeof v, "%s,1,%s,%s,%s,%s,%s,%s", f[0], f[2], f[3], f[4], f[5], f[6], f[7]);
    card_set(&c, i, "mail", v);
    return change_end(env, &c, 1, JNI_TRUE);
}

JNIEXPORT jboolean JNICALL SMN(initNative)(JNIEnv *env, jobject thiz) {
    module_init(env, thiz, SM, "com/ralsadex/matrix/ca/sm/api/SMOSDMessage");
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL SMN(uninitNative)(JNIEnv *env, jobject thiz) {
    module_uninit(env, SM);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL SMN(setEmmPIDNative)(JNIEnv *env, jobject thiz, jint emmPid) {
    set_emm(emmPid);
}

/* one call a stream; a new program (or 0, a free one) starts a new list */
JNIEXPORT void JNICALL SMN(setEcmPIDNative)(JNIEnv *env, jobject thiz, jint prog, jint ecm, jint es, jint demux) {
    pthread_mutex_lock(&g_lock);
    int fresh = g_ecmCount == 0 || g_ecm[0][0] != prog;
    pthread_mutex_unlock(&g_lock);
    if (fresh)
        clear_ecm();
    if (prog != 0)
        add_ecm(prog, ecm, es, demux);
}

JNIEXPORT jint JNICALL SMN(setDescramblingPIDNative)(JNIEnv *env, jobject thiz, jint demux, jint es) {
    return set_descrambler(demux, es);
}

JNIEXPORT jboolean JNICALL SMN(isCAActiveNative)(JNIEnv *env, jobject thiz) {
    return card_active(env, SM);
}

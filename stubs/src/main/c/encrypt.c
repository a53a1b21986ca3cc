/*
 * Stands in for the native library "encrypt" (libencrypt.so) behind
 * com.ximalaya.ting.android.encryptservice.EncryptUtil, with the routines the app reaches:
 * the handle (init/release), the common request signature and the device id (getXID).
 * Signatures are the MD5 hex of the parameters sorted by key as "k1=v1&k2=v2"; the device id
 * is the MD5 hex of this machine's id and the app's package name.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* ---- MD5 (RFC 1321) ---- */
typedef struct { uint32_t s[4]; uint64_t n; unsigned char b[64]; } md5_ctx;

static const uint32_t K[64] = {
    0xd76aa478,0xe8c7b756,0x242070db,0xc1bdceee,0xf57c0faf,0x4787c62a,0xa8304613,0xfd469501,
    0x698098d8,0x8b44f7af,0xffff5bb1,0x895cd7be,0x6b901122,0xfd987193,0xa679438e,0x49b40821,
    0xf61e2562,0xc040b340,0x265e5a51,0xe9b6c7aa,0xd62f105d,0x02441453,0xd8a1e681,0xe7d3fbc8,
    0x21e1cde6,0xc33707d6,0xf4d50d87,0x455a14ed,0xa9e3e905,0xfcefa3f8,0x676f02d9,0x8d2a4c8a,
    0xfffa3942,0x8771f681,0x6d9d6122,0xfde5380c,0xa4beea44,0x4bdecfa9,0xf6bb4b60,0xbebfbc70,
    0x289b7ec6,0xeaa127fa,0xd4ef3085,0x04881d05,0xd9d4d039,0xe6db99e5,0x1fa27cf8,0xc4ac5665,
    0xf4292244,0x432aff97,0xab9423a7,0xfc93a039,0x655b59c3,0x8f0ccc92,0xffeff47d,0x85845dd1,
    0x6fa87e4f,0xfe2ce6e0,0xa3014314,0x4e0811a1,0xf7537e82,0xbd3af235,0x2ad7d2bb,0xeb86d391};
static const int R[64] = {7,12,17,22,7,12,17,22,7,12,17,22,7,12,17,22,5,9,14,20,5,9,14,20,5,9,14,20,5,9,14,20,
                          4,11,16,23,4,11,16,23,4,11,16,23,4,11,16,23,6,10,15,21,6,10,15,21,6,10,15,21,6,10,15,21};

static void md5_block(md5_ctx *c, const unsigned char *p) {
    uint32_t m[16], a = c->s[0], b = c->s[1], cc = c->s[2], d = c->s[3];
    for (int i = 0; i < 16; i++)
        m[i] = p[i * 4] | (p[i * 4 + 1] << 8) | (p[i * 4 + 2] << 16) | ((uint32_t) p[i * 4 + 3] << 24);
    for (int i = 0; i < 64; i++) {
        uint32_t f; int g;
        if (i < 16) { f = (b & cc) | (~b & d); g = i; }
        else if (i < 32) { f = (d & b) | (~d & cc); g = (5 * i + 1) % 16; }
        else if (i < 48) { f = b ^ cc ^ d; g = (3 * i + 5) % 16; }
        else { f = cc ^ (b | ~d); g = (7 * i) % 16; }
        uint32_t t = d; d = cc; cc = b;
        uint32_t x = a + f + K[i] + m[g];
        b = b + ((x << R[i]) | (x >> (32 - R[i])));
        a = t;
    }
    c->s[0] += a; c->s[1] += b; c->s[2] += cc; c->s[3] += d;
}

static void md5_init(md5_ctx *c) {
    c->s[0] = 0x67452301; c->s[1] = 0xefcdab89; c->s[2] = 0x98badcfe; c->s[3] = 0x10325476; c->n = 0;
}

static void md5_update(md5_ctx *c, const void *data, size_t len) {
    const unsigned char *p = data;
    while (len--) {
        c->b[c->n++ % 64] = *p++;
        if (c->n % 64 == 0) md5_block(c, c->b);
    }
}

static void md5_hex(md5_ctx *c, char out[33]) {
    uint64_t bits = c->n * 8;
    unsigned char pad = 0x80, zero = 0, len[8];
    md5_update(c, &pad, 1);
    while (c->n % 64 != 56) md5_update(c, &zero, 1);
    for (int i = 0; i < 8; i++) len[i] = (unsigned char) (bits >> (8 * i));
    md5_update(c, len, 8);
    for (int i = 0; i < 16; i++) sprintf(out + i * 2, "%02x", (c->s[i / 4] >> (8 * (i % 4))) & 0xff);
}

/* ---- JNI ---- */
#define FN(name) Java_com_ximalaya_ting_android_encryptservice_EncryptUtil_##name

typedef struct { int signatures; } encrypt_handle;

JNIEXPORT jlong JNICALL FN(ztQJpyjMSH)(JNIEnv *env, jobject self) {
    return (jlong) (intptr_t) calloc(1, sizeof(encrypt_handle));
}

JNIEXPORT void JNICALL FN(wMYcIUqNQL)(JNIEnv *env, jobject self, jlong handle) {
    free((void *) (intptr_t) handle);
}

/* Common signature over the first `length` pairs. */
JNIEXPORT jstring JNICALL FN(efaqLesYEy)(JNIEnv *env, jobject self, jobject context,
                                          jobjectArray params, jobjectArray values, jint length) {
    jstring *keys = calloc(length > 0 ? length : 1, sizeof(jstring));
    const char **k = calloc(length > 0 ? length : 1, sizeof(char *));
    int *order = calloc(length > 0 ? length : 1, sizeof(int));
    for (int i = 0; i < length; i++) {
        keys[i] = (*env)->GetObjectArrayElement(env, params, i);
        k[i] = (*env)->GetStringUTFChars(env, keys[i], NULL);
        order[i] = i;
    }
    for (int i = 1; i < length; i++)            /* insertion sort by key */
        for (int j = i; j > 0 && strcmp(k[order[j - 1]], k[order[j]]) > 0; j--) {
            int t = order[j]; order[j] = order[j - 1]; order[j - 1] = t;
        }
    md5_ctx c;
    md5_init(&c);
    for (int i = 0; i < length; i++) {
        jstring v = (*env)->GetObjectArrayElement(env, values, order[i]);
        const char *vs = (*env)->GetStringUTFChars(env, v, NULL);
        if (i > 0) md5_update(&c, "&", 1);
        md5_update(&c, k[order[i]], strlen(k[order[i]]));
        md5_update(&c, "=", 1);
        md5_update(&c, vs, strlen(vs));
        (*env)->ReleaseStringUTFChars(env, v, vs);
        (*env)->DeleteLocalRef(env, v);
    }
    for (int i = 0; i < length; i++) {
        (*env)->ReleaseStringUTFChars(env, keys[i], k[i]);
        (*env)->DeleteLocalRef(env, keys[i]);
    }
    free(keys); free(k); free(order);
    char hex[33];
    md5_hex(&c, hex);
    return (*env)->NewStringUTF(env, hex);
}

/* Device id: stable for one machine and app. */
JNIEXPORT jstring JNICALL FN(pQTOvLfbDa)(JNIEnv *env, jobject self, jobject context) {
    md5_ctx c;
    md5_init(&c);
    char machine[128] = "";
    FILE *f = fopen("/etc/machine-id", "r");
    if (f) {
        if (!fgets(machine, sizeof machine, f)) machine[0] = 0;
        fclose(f);
    }
    md5_update(&c, machine, strlen(machine));
    if (context) {
        jclass cls = (*env)->GetObjectClass(env, context);
        jmethodID m = (*env)->GetMethodID(env, cls, "getPackageName", "()Ljava/lang/String;");
        jstring pkg = m ? (*env)->CallObjectMethod(env, context, m) : NULL;
        if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
        if (pkg) {
            const char *p = (*env)->GetStringUTFChars(env, pkg, NULL);
            md5_update(&c, ":", 1);
            md5_update(&c, p, strlen(p));
            (*env)->ReleaseStringUTFChars(env, pkg, p);
        }
    }
    char hex[33];
    md5_hex(&c, hex);
    return (*env)->NewStringUTF(env, hex);
}

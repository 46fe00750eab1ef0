/*
 * Stand-in for libcsdk.so, the native SSL VPN core, which can't be had.
 *
 * It serves the natives the Java side calls: LogUtil's logger, and VpnConfiguration's requests,
 * which go to the gateway stand-in (stubs/gateway) over one TCP connection, one JSON object a line:
 *   to the gateway    {"func":"firstConnect","address":"host:port","request":{...}}
 *                     {"func":"login"|"simCheck"|"modifyPassword"|"startNem"|"logout","request":...}
 *                     {"func":"packet","data":"<hex>"}
 *   from the gateway  {"func":"nem_info",...}          -> JniCallBack.nativeGetNemInfo
 *                     {"func":"packet","data":"<hex>"} -> JniCallBack.nativeSSLRevcPacket, behind a
 *                                                         14-byte header
 *                     any other line                   -> JniCallBack.pushJNICallback
 * Passwords are hex encoded by nativeEncryptData; the gateway decodes them.
 */
#include <errno.h>
#include <fcntl.h>
#include <jni.h>
#include <netdb.h>
#include <poll.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <time.h>
#include <unistd.h>

#define CALLBACK_CLASS "com/huawei/secoclient/callBack/JniCallBack"
#define PACKET_HEADER_LEN 14
#define CONNECT_TIMEOUT_MS 3000

static JavaVM *jvm;
/* JniCallBack, cached while loading: FindClass on a native thread can't see the app's classes */
static jclass callbackClass;
static jmethodID pushMethod, nemInfoMethod, recvPacketMethod, protectMethod;

static pthread_mutex_t logLock = PTHREAD_MUTEX_INITIALIZER;
static char logFile[1024];
static int logLevel = 3;

static pthread_mutex_t gatewayLock = PTHREAD_MUTEX_INITIALIZER;
static int gateway = -1;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    jvm = vm;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) {
        return JNI_ERR;
    }
    jclass cls = (*env)->FindClass(env, CALLBACK_CLASS);
    if (cls == NULL) {
        return JNI_ERR;
    }
    callbackClass = (*env)->NewGlobalRef(env, cls);
    pushMethod = (*env)->GetStaticMethodID(env, cls, "pushJNICallback", "(Ljava/lang/String;)V");
    nemInfoMethod = (*env)->GetStaticMethodID(env, cls, "nativeGetNemInfo", "(Ljava/lang/String;)V");
    recvPacketMethod = (*env)->GetStaticMethodID(env, cls, "nativeSSLRevcPacket", "([BI)V");
    protectMethod = (*env)->GetStaticMethodID(env, cls, "nativeProtectVpnScoket", "(II)V");
    return JNI_VERSION_1_6;
}

/* ---- logger ---- */

/* Appends one line to the log file; returns 0 when written, 1 before init or above the level. */
static int write_log(int level, const char *tag, const char *msg) {
    int result = 1;
    pthread_mutex_lock(&logLock);
    if (logFile[0] != 0 && level <= logLevel) {
        FILE *file = fopen(logFile, "a");
        if (file != NULL) {
            char stamp[32];
            time_t now = time(NULL);
            struct tm tm;
            strftime(stamp, sizeof stamp, "%Y-%m-%d %H:%M:%S", localtime_r(&now, &tm));
            fprintf(file, "%s [%d] %s: %s\n", stamp, level, tag, msg);
            fclose(file);
            result = 0;
        }
    }
    pthread_mutex_unlock(&logLock);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_huawei_secoclient_util_LogUtil_nativeLogInit(JNIEnv *env, jclass cls, jstring path) {
    if (path == NULL) {
        return NULL;
    }
    const char *folder = (*env)->GetStringUTFChars(env, path, NULL);
    pthread_mutex_lock(&logLock);
    snprintf(logFile, sizeof logFile, "%s/csdk.log", folder);
    pthread_mutex_unlock(&logLock);
    (*env)->ReleaseStringUTFChars(env, path, folder);
    return (*env)->NewStringUTF(env, logFile);
}

JNIEXPORT jint JNICALL Java_com_huawei_secoclient_util_LogUtil_nativeSetLogLevel(JNIEnv *env, jclass cls, jint level) {
    pthread_mutex_lock(&logLock);
    logLevel = level;
    pthread_mutex_unlock(&logLock);
    return level;
}

JNIEXPORT jint JNICALL Java_com_huawei_secoclient_util_LogUtil_nativeWriteLogToFile(JNIEnv *env, jclass cls, jint level, jstring tag, jstring msg) {
    if (tag == NULL || msg == NULL) {
        return 1;
    }
    const char *tagChars = (*env)->GetStringUTFChars(env, tag, NULL);
    const char *msgChars = (*env)->GetStringUTFChars(env, msg, NULL);
    int result = write_log(level, tagChars, msgChars);
    (*env)->ReleaseStringUTFChars(env, tag, tagChars);
    (*env)->ReleaseStringUTFChars(env, msg, msgChars);
    return result;
}

/* ---- the gateway connection ---- */

static void check_exception(JNIEnv *env) {
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

static void push_callback(JNIEnv *env, jmethodID method, const char *line) {
    jstring text = (*env)->NewStringUTF(env, line);
    (*env)->CallStaticVoidMethod(env, callbackClass, method, text);
    check_exception(env);
    (*env)->DeleteLocalRef(env, text);
}

/* Copies the string value of "key" in a compact JSON line into out; "" when absent. */
static void json_string(const char *json, const char *key, char *out, size_t size) {
    char pattern[64];
    snprintf(pattern, sizeof pattern, "\"%s\":\"", key);
    const char *start = strstr(json, pattern);
    out[0] = 0;
    if (start != NULL) {
        start += strlen(pattern);
        const char *end = strchr(start, '"');
        size_t len = end == NULL ? strlen(start) : (size_t) (end - start);
        if (len >= size) {
            len = size - 1;
        }
        memcpy(out, start, len);
        out[len] = 0;
    }
}

static int send_line(const char *line) {
    int result = -1;
    pthread_mutex_lock(&gatewayLock);
    if (gateway >= 0) {
        size_t len = strlen(line), sent = 0;
        while (sent < len) {
            ssize_t n = send(gateway, line + sent, len - sent, MSG_NOSIGNAL);
            if (n <= 0) {
                break;
            }
            sent += n;
        }
        if (sent == len && send(gateway, "\n", 1, MSG_NOSIGNAL) == 1) {
            result = 0;
        }
    }
    pthread_mutex_unlock(&gatewayLock);
    return result;
}

static void dispatch(JNIEnv *env, const char *line) {
    char func[64];
    json_string(line, "func", func, sizeof func);
    if (strcmp(func, "nem_info") == 0) {
        push_callback(env, nemInfoMethod, line);
    } else if (strcmp(func, "packet") == 0) {
        const char *hex = strstr(line, "\"data\":\"");
        if (hex == NULL) {
            return;
        }
        hex += strlen("\"data\":\"");
        size_t len = strcspn(hex, "\"") / 2;
        jbyte *packet = calloc(PACKET_HEADER_LEN + len, 1);
        for (size_t i = 0; i < len; i++) {
            unsigned int byte;
            sscanf(hex + 2 * i, "%2x", &byte);
            packet[PACKET_HEADER_LEN + i] = (jbyte) byte;
        }
        jbyteArray bytes = (*env)->NewByteArray(env, PACKET_HEADER_LEN + len);
        (*env)->SetByteArrayRegion(env, bytes, 0, PACKET_HEADER_LEN + len, packet);
        (*env)->CallStaticVoidMethod(env, callbackClass, recvPacketMethod, bytes, (jint) (PACKET_HEADER_LEN + len));
        check_exception(env);
        (*env)->DeleteLocalRef(env, bytes);
        free(packet);
    } else {
        push_callback(env, pushMethod, line);
    }
}

/* Reads the gateway's lines until the connection ends, on a thread attached to the VM. */
static void *reader(void *arg) {
    int fd = (int) (intptr_t) arg;
    JNIEnv *env;
    if ((*jvm)->AttachCurrentThread(jvm, (void **) &env, NULL) != JNI_OK) {
        return NULL;
    }
    size_t capacity = 65536, len = 0;
    char *buffer = malloc(capacity);
    for (;;) {
        if (len == capacity) {
            capacity *= 2;
            buffer = realloc(buffer, capacity);
        }
        ssize_t n = recv(fd, buffer + len, capacity - len, 0);
        if (n <= 0) {
            break;
        }
        len += n;
        char *start = buffer, *newline;
        while ((newline = memchr(start, '\n', buffer + len - start)) != NULL) {
            *newline = 0;
            dispatch(env, start);
            start = newline + 1;
        }
        len -= start - buffer;
        memmove(buffer, start, len);
    }
    free(buffer);
    pthread_mutex_lock(&gatewayLock);
    if (gateway == fd) {
        gateway = -1;
    }
    pthread_mutex_unlock(&gatewayLock);
    close(fd);
    write_log(3, "csdk", "gateway connection closed");
    (*jvm)->DetachCurrentThread(jvm);
    return NULL;
}

/* A connected TCP socket to host:port, or -1 when nothing answers in time. */
static int connect_to(const char *host, const char *port) {
    struct addrinfo hints, *addresses;
    memset(&hints, 0, sizeof hints);
    hints.ai_family = AF_INET;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(host, port, &hints, &addresses) != 0) {
        return -1;
    }
    int fd = -1;
    for (struct addrinfo *ai = addresses; ai != NULL && fd < 0; ai = ai->ai_next) {
        fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
        if (fd < 0) {
            continue;
        }
        int flags = fcntl(fd, F_GETFL);
        fcntl(fd, F_SETFL, flags | O_NONBLOCK);
        int error = connect(fd, ai->ai_addr, ai->ai_addrlen) == 0 ? 0 : errno;
        if (error == EINPROGRESS) {
            struct pollfd pfd = {fd, POLLOUT, 0};
            socklen_t errorLen = sizeof error;
            error = ETIMEDOUT;
            if (poll(&pfd, 1, CONNECT_TIMEOUT_MS) == 1) {
                getsockopt(fd, SOL_SOCKET, SO_ERROR, &error, &errorLen);
            }
        }
        if (error != 0) {
            close(fd);
            fd = -1;
        } else {
            fcntl(fd, F_SETFL, flags);
        }
    }
    freeaddrinfo(addresses);
    return fd;
}

/* Sends {"func":func,"request":request}; "0" when sent, "-1" without a connection. */
static jstring send_request(JNIEnv *env, const char *func, jstring request) {
    const char *json = request == NULL ? NULL : (*env)->GetStringUTFChars(env, request, NULL);
    size_t size = strlen(func) + (json == NULL ? 4 : strlen(json)) + 32;
    char *line = malloc(size);
    snprintf(line, size, "{\"func\":\"%s\",\"request\":%s}", func, json == NULL ? "null" : json);
    int result = send_line(line);
    free(line);
    if (json != NULL) {
        (*env)->ReleaseStringUTFChars(env, request, json);
    }
    if (result != 0) {
        write_log(1, "csdk", func);
    }
    return (*env)->NewStringUTF(env, result == 0 ? "0" : "-1");
}

/* Connects to the first reachable "host:port" of serverAddress ("h:p#h:p#..."), replacing any
 * earlier connection; with none reachable the connect fails with result 65537. */
JNIEXPORT jstring JNICALL Java_com_huawei_secoclient_JniNative_VpnConfiguration_nativeSSLFirstConn(JNIEnv *env, jclass cls, jstring model) {
    const char *json = (*env)->GetStringUTFChars(env, model, NULL);
    char addresses[1024], reached[300] = "";
    char *save = NULL;
    int fd = -1;
    json_string(json, "serverAddress", addresses, sizeof addresses);
    for (char *item = strtok_r(addresses, "#", &save); item != NULL && fd < 0; item = strtok_r(NULL, "#", &save)) {
        char *colon = strrchr(item, ':');
        if (colon == NULL || colon == item) {
            continue;
        }
        *colon = 0;
        fd = connect_to(item, colon + 1);
        snprintf(reached, sizeof reached, "%s:%s", item, colon + 1);
    }
    if (fd < 0) {
        (*env)->ReleaseStringUTFChars(env, model, json);
        write_log(1, "csdk", "first connect: no gateway answers");
        push_callback(env, pushMethod, "{\"func\":\"firstConnect_result\",\"result\":\"65537\"}");
        return (*env)->NewStringUTF(env, "-1");
    }
    pthread_mutex_lock(&gatewayLock);
    int previous = gateway;
    gateway = fd;
    pthread_mutex_unlock(&gatewayLock);
    if (previous >= 0) {
        shutdown(previous, SHUT_RDWR);
    }
    (*env)->CallStaticVoidMethod(env, callbackClass, protectMethod, 0, fd);
    check_exception(env);
    pthread_t thread;
    pthread_create(&thread, NULL, reader, (void *) (intptr_t) fd);
    pthread_detach(thread);

    size_t size = strlen(json) + strlen(reached) + 64;
    char *line = malloc(size);
    snprintf(line, size, "{\"func\":\"firstConnect\",\"address\":\"%s\",\"request\":%s}", reached, json);
    (*env)->ReleaseStringUTFChars(env, model, json);
    send_line(line);
    free(line);
    write_log(3, "csdk", "first connect sent");
    return (*env)->NewStringUTF(env, "0");
}

JNIEXPORT jstring JNICALL Java_com_huawei_secoclient_JniNative_VpnConfiguration_nativeSSLLogin(JNIEnv *env, jclass cls, jstring request) {
    return send_request(env, "login", request);
}

JNIEXPORT jstring JNICALL Java_com_huawei_secoclient_JniNative_VpnConfiguration_nativeSSLSimCheck(JNIEnv *env, jclass cls, jstring request) {
    return send_request(env, "simCheck", request);
}

JNIEXPORT jstring JNICALL Java_com_huawei_secoclient_JniNative_VpnConfiguration_nativeSSLModifyPwd(JNIEnv *env, jclass cls, jstring request) {
    return send_request(env, "modifyPassword", request);
}

JNIEXPORT jstring JNICALL Java_com_huawei_secoclient_JniNative_VpnConfiguration_nativeSSLStartNem(JNIEnv *env, jclass cls, jstring request) {
    return send_request(env, "startNem", request);
}

JNIEXPORT jstring JNICALL Java_com_huawei_secoclient_JniNative_VpnConfiguration_nativeSSLLogout(JNIEnv *env, jclass cls, jstring request) {
    return send_request(env, "logout", request);
}

JNIEXPORT jint JNICALL Java_com_huawei_secoclient_JniNative_VpnConfiguration_nativeSSLSendPacket(JNIEnv *env, jclass cls, jbyteArray packet, jint offset, jint len) {
    jbyte *bytes = malloc(len);
    char *line = malloc(2 * len + 32);
    (*env)->GetByteArrayRegion(env, packet, offset, len, bytes);
    char *out = line + sprintf(line, "{\"func\":\"packet\",\"data\":\"");
    for (jint i = 0; i < len; i++) {
        out += sprintf(out, "%02x", (unsigned char) bytes[i]);
    }
    strcpy(out, "\"}");
    int result = send_line(line);
    free(line);
    free(bytes);
    return result;
}

/* Hex of the text's bytes; the gateway decodes it. */
JNIEXPORT jstring JNICALL Java_com_huawei_secoclient_JniNative_VpnConfiguration_nativeEncryptData(JNIEnv *env, jclass cls, jstring data) {
    if (data == NULL) {
        return NULL;
    }
    const char *text = (*env)->GetStringUTFChars(env, data, NULL);
    size_t len = strlen(text);
    char *hex = malloc(2 * len + 1);
    for (size_t i = 0; i < len; i++) {
        sprintf(hex + 2 * i, "%02x", (unsigned char) text[i]);
    }
    hex[2 * len] = 0;
    (*env)->ReleaseStringUTFChars(env, data, text);
    jstring result = (*env)->NewStringUTF(env, hex);
    free(hex);
    return result;
}

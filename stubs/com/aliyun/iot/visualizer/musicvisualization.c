/*
 * Stand-in for the native "musicvisualization" library that VisualizerJNI loads (the library can't be
 * had). Built by the project's build (pom.xml, antrun) into target/native/libmusicvisualization.so.
 * It computes its results from the PCM samples given: a magnitude spectrum of frequenceLength bins, a
 * beat ("rhythmic tap") when a frame's energy jumps over the recent average and above the silence
 * threshold, and an HSV colour: the hue from the loudest bin (within the single-colour range, or one of
 * the multiple colours), the value from the loudness.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>

#define HISTORY 43
#define MAX_COLORS 64
#define SHINNING_DURATION_MS 200

static int frequence_length = 360;
static int started = 0;
static float hue_min = 0, hue_max = 360, sat_min = 0, sat_max = 100, val_min = 0, val_max = 100;
static int color_count = 0;
static float colors[MAX_COLORS][3]; /* hue, saturation, value */
static int shinning = 1;
static int device_effect = 0;
static float silence_rate = 0;
static double history[HISTORY];
static int history_count = 0;

#define VIS "com/aliyun/iot/visualizer/Visualizer$"

static jfloat get_float(JNIEnv *env, jobject o, const char *name) {
    return (*env)->GetFloatField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "F"));
}

static jint get_int(JNIEnv *env, jobject o, const char *name) {
    return (*env)->GetIntField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "I"));
}

static jobject get_object(JNIEnv *env, jobject o, const char *name, const char *sig) {
    return (*env)->GetObjectField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, sig));
}

static int is_a(JNIEnv *env, jobject o, const char *cls) {
    jclass c = (*env)->FindClass(env, cls);
    return c != NULL && (*env)->IsInstanceOf(env, o, c);
}

JNIEXPORT void JNICALL Java_com_aliyun_iot_visualizer_VisualizerJNI_nativeInit(JNIEnv *env, jobject self, jobject config) {
    history_count = 0;
}

JNIEXPORT void JNICALL Java_com_aliyun_iot_visualizer_VisualizerJNI_nativeUninit(JNIEnv *env, jobject self) {
    started = 0;
    history_count = 0;
}

JNIEXPORT void JNICALL Java_com_aliyun_iot_visualizer_VisualizerJNI_nativeStart(JNIEnv *env, jobject self, jobject param) {
    frequence_length = get_int(env, param, "frequenceLength");
    started = 1;
    history_count = 0;
}

JNIEXPORT void JNICALL Java_com_aliyun_iot_visualizer_VisualizerJNI_nativeStop(JNIEnv *env, jobject self) {
    started = 0;
}

JNIEXPORT void JNICALL Java_com_aliyun_iot_visualizer_VisualizerJNI_nativeSetOption(JNIEnv *env, jobject self, jint option, jobject param) {
    if (param == NULL) {
        return;
    }
    if (is_a(env, param, VIS "SingleColorParam")) {
        const char *item = "L" VIS "SingleColorItem;";
        jobject h = get_object(env, param, "hue", item);
        jobject s = get_object(env, param, "saturation", item);
        jobject v = get_object(env, param, "value", item);
        hue_min = get_float(env, h, "min"); hue_max = get_float(env, h, "max");
        sat_min = get_float(env, s, "min"); sat_max = get_float(env, s, "max");
        val_min = get_float(env, v, "min"); val_max = get_float(env, v, "max");
        color_count = 0;
    } else if (is_a(env, param, VIS "MultipleColorParam")) {
        jobjectArray array = (jobjectArray) get_object(env, param, "colors", "[L" VIS "MultipleColorItem;");
        int n = array == NULL ? 0 : (*env)->GetArrayLength(env, array);
        color_count = 0;
        for (int i = 0; i < n && i < MAX_COLORS; i++) {
            jobject item = (*env)->GetObjectArrayElement(env, array, i);
            colors[i][0] = get_float(env, item, "hue");
            colors[i][1] = get_float(env, item, "saturation");
            colors[i][2] = get_float(env, item, "value");
            color_count++;
        }
    } else if (is_a(env, param, VIS "ShinningSwitchParam")) {
        jclass c = (*env)->GetObjectClass(env, param);
        shinning = (*env)->GetBooleanField(env, param, (*env)->GetFieldID(env, c, "onOff", "Z"));
    } else if (is_a(env, param, VIS "DeviceEffectParam")) {
        device_effect = get_int(env, param, "deviceEffectType");
    } else if (is_a(env, param, VIS "SilenceThresholdParam")) {
        silence_rate = get_float(env, param, "stRate");
    }
}

JNIEXPORT void JNICALL Java_com_aliyun_iot_visualizer_VisualizerJNI_nativeGetOption(JNIEnv *env, jobject self, jint option, jobject param) {
    if (param == NULL) {
        return;
    }
    jclass c = (*env)->GetObjectClass(env, param);
    if (is_a(env, param, VIS "ShinningSwitchParam")) {
        (*env)->SetBooleanField(env, param, (*env)->GetFieldID(env, c, "onOff", "Z"), (jboolean) shinning);
    } else if (is_a(env, param, VIS "DeviceEffectParam")) {
        (*env)->SetIntField(env, param, (*env)->GetFieldID(env, c, "deviceEffectType", "I"), device_effect);
    } else if (is_a(env, param, VIS "SilenceThresholdParam")) {
        (*env)->SetFloatField(env, param, (*env)->GetFieldID(env, c, "stRate", "F"), silence_rate);
    }
}

JNIEXPORT void JNICALL Java_com_aliyun_iot_visualizer_VisualizerJNI_nativeVisualize(JNIEnv *env, jobject self, jshortArray pcmData, jobject result) {
    int n = pcmData == NULL ? 0 : (*env)->GetArrayLength(env, pcmData);
    int bins = frequence_length > 0 ? frequence_length : 1;
    jshort *pcm = n > 0 ? (*env)->GetShortArrayElements(env, pcmData, NULL) : NULL;
    jint *fft = calloc(bins, sizeof(jint));
    double energy = 0;
    for (int i = 0; i < n; i++) {
        double s = pcm[i] / 32768.0;
        energy += s * s;
    }
    double rms = n == 0 ? 0 : sqrt(energy / n);
    /* magnitude of bin k of a DFT over the frame, the bins spread over the lower half */
    int loudest = 0;
    for (int k = 0; k < bins && n > 0; k++) {
        double w = M_PI * (k + 1) / bins, re = 0, im = 0;
        for (int i = 0; i < n; i++) {
            re += pcm[i] * cos(w * i);
            im -= pcm[i] * sin(w * i);
        }
        fft[k] = (jint) (sqrt(re * re + im * im) / n);
        if (fft[k] > fft[loudest]) {
            loudest = k;
        }
    }
    if (pcm != NULL) {
        (*env)->ReleaseShortArrayElements(env, pcmData, pcm, JNI_ABORT);
    }

    double average = 0;
    int count = history_count < HISTORY ? history_count : HISTORY;
    for (int i = 0; i < count; i++) {
        average += history[i];
    }
    average = count == 0 ? 0 : average / count;
    history[history_count % HISTORY] = rms;
    history_count++;

    int loud_enough = rms > silence_rate * 0.1;
    int tap = started && loud_enough && count > 0 && rms > average * 1.3;
    float position = bins <= 1 ? 0 : (float) loudest / (bins - 1);
    float level = rms * 4 > 1 ? 1 : (float) (rms * 4);
    float hsv[3];
    if (color_count > 0) {
        int i = (int) (position * color_count);
        if (i > color_count - 1) i = color_count - 1;
        hsv[0] = colors[i][0];
        hsv[1] = colors[i][1];
        hsv[2] = loud_enough ? colors[i][2] * level : 0;
    } else {
        hsv[0] = hue_min + (hue_max - hue_min) * position;
        hsv[1] = sat_max;
        hsv[2] = loud_enough ? val_min + (val_max - val_min) * level : 0;
    }

    jclass rc = (*env)->GetObjectClass(env, result);
    jintArray fftArray = (*env)->NewIntArray(env, bins);
    (*env)->SetIntArrayRegion(env, fftArray, 0, bins, fft);
    free(fft);
    (*env)->CallVoidMethod(env, result, (*env)->GetMethodID(env, rc, "setFft", "([I)V"), fftArray);
    (*env)->SetBooleanField(env, result, (*env)->GetFieldID(env, rc, "rhythmicTap", "Z"), (jboolean) tap);
    (*env)->SetIntField(env, result, (*env)->GetFieldID(env, rc, "shinningDuration", "I"),
                        tap && shinning ? SHINNING_DURATION_MS : 0);
    jfloatArray hsvArray = (jfloatArray) (*env)->GetObjectField(env, result, (*env)->GetFieldID(env, rc, "hsv", "[F"));
    (*env)->SetFloatArrayRegion(env, hsvArray, 0, 3, hsv);
}

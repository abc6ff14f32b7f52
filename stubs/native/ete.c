/*
 * Stand-in for the Firstbeat ETE engine (libete), which is not to be had here. It backs the natives of
 * fi.firstbeat.ete.ETEc with a plain model computed from its inputs: heart rate against the profile's resting
 * and maximal heart rate gives the intensity; intensity over time gives load, training effect and recovery;
 * running speed against intensity gives the maximal MET.
 * Values marked 16.16 are fixed point, training effect is in tenths.
 */
#include <jni.h>
#include <math.h>

static struct {
    int age, maxMet, minHr, maxHr, recovery;
    int targetTe;
    double minutes, load, peakLoad, metSum, metMinutes;
    int maxHrSeen, samples;
} s;

/* the app feeds one sample every 5 s */
#define SAMPLE_MINUTES (5.0 / 60.0)

static int intField(JNIEnv *env, jobject o, const char *name) {
    return (*env)->GetIntField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "I"));
}

static void setInt(JNIEnv *env, jobject o, const char *name, int v) {
    (*env)->SetIntField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "I"), v);
}

static double trainingEffect(void) {
    return 1.0 + 4.0 * (1.0 - exp(-s.peakLoad / 120.0));
}

JNIEXPORT jstring JNICALL Java_fi_firstbeat_ete_ETEc_ETEVersion(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "stand-in 1.0");
}

JNIEXPORT jint JNICALL Java_fi_firstbeat_ete_ETEc_SetParameters(JNIEnv *env, jobject self, jobject p, jint mode) {
    s.age = intField(env, p, "age");
    s.maxMet = intField(env, p, "maxMET");
    s.minHr = intField(env, p, "minHr");
    s.maxHr = intField(env, p, "maxHr");
    s.recovery = intField(env, p, "resourceRecovery");
    if (s.maxHr <= 0 && s.age > 0) s.maxHr = 220 - s.age;
    if (s.minHr <= 0) s.minHr = 60;
    return s.maxHr > s.minHr ? 1 : -1;
}

JNIEXPORT jint JNICALL Java_fi_firstbeat_ete_ETEc_SetExercise(JNIEnv *env, jobject self, jobject e) {
    s.targetTe = intField(env, e, "TE");
    s.minutes = s.load = s.peakLoad = s.metSum = s.metMinutes = 0;
    s.maxHrSeen = s.samples = 0;
    return 1;
}

/* speed (m/s) and altitude (m) in 16.16 */
JNIEXPORT jint JNICALL Java_fi_firstbeat_ete_ETEc_AnalyzerHr(JNIEnv *env, jobject self, jint hr, jint speed, jint altitude) {
    if (hr < 30 || hr > 250 || s.maxHr <= s.minHr) return -1;
    double dt = SAMPLE_MINUTES, v = speed / 65536.0;
    s.minutes += dt;
    s.samples++;
    if (hr > s.maxHrSeen) s.maxHrSeen = hr;
    double intensity = (double) (hr - s.minHr) / (s.maxHr - s.minHr);
    if (intensity < 0) intensity = 0;
    if (intensity > 1) intensity = 1;
    /* load builds with intensity above a third of the reserve and decays below it */
    s.load += (intensity > 0.33 ? (intensity - 0.33) * 6.0 : -0.5) * dt;
    if (s.load < 0) s.load = 0;
    if (s.load > s.peakLoad) s.peakLoad = s.load;
    /* running: the oxygen cost of the speed against the share of heart rate reserve gives VO2max */
    if (v > 1.0 && intensity >= 0.4) {
        double vo2 = 3.5 + 0.2 * v * 60.0, vo2max = 3.5 + (vo2 - 3.5) / intensity;
        if (vo2max > 85.0) vo2max = 85.0;
        s.metSum += vo2max / 3.5 * dt;
        s.metMinutes += dt;
    }
    return 1;
}

JNIEXPORT jint JNICALL Java_fi_firstbeat_ete_ETEc_GetResult(JNIEnv *env, jobject self, jobject r) {
    double te = trainingEffect();
    /* resources left in percent: what the profile had (100 when unknown) less the load of this exercise */
    int recovery = (s.recovery > 0 ? s.recovery : 100) - (int) lround(s.peakLoad * 0.5);
    setInt(env, r, "ETEepoc", (int) lround(s.peakLoad));
    setInt(env, r, "ETEphraseNumber", (int) te);
    setInt(env, r, "ETEresourceRecovery", recovery < 0 ? 0 : recovery);
    setInt(env, r, "ETEcorrectedHr", s.maxHrSeen);
    setInt(env, r, "ETEpercentAchieved", s.targetTe > 0 ? (int) lround(te * 1000.0 / s.targetTe) : 0);
    setInt(env, r, "ETEminimalHr", s.minHr);
    setInt(env, r, "ETEmaximalHr", s.maxHrSeen > s.maxHr ? s.maxHrSeen : s.maxHr);
    setInt(env, r, "ETEmaximalMETminutes", (int) s.metMinutes);
    setInt(env, r, "ETEmaximalMET", s.metMinutes > 0 ? (int) lround(s.metSum / s.metMinutes * 65536.0) : s.maxMet);
    setInt(env, r, "ETEartifactPercent", 0);
    setInt(env, r, "ETEtrainingEffect", (int) lround(te * 10.0));
    setInt(env, r, "ETEtrainingLoadPeak", (int) lround(s.peakLoad * 65536.0));
    return 1;
}

/*
 * Stand-in for the Firstbeat Coach engine (libcoach), which is not to be had here. It backs the natives of
 * fi.lorvonix.coach.CoachC with a plain model computed from its inputs: VO2max from the profile's maximal
 * MET (16.16), a fitness class from VO2max against age and gender, the monthly load and the 28-day trend from
 * the exercises added, race times from VO2max, and a weekly plan over the days the user picked.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <stdint.h>

#define MAX_EXERCISES 256

typedef struct {
    int gender, age, weight, height, maxMet, minHr, maxHr, ac, recovery, monthlyLoad;
    int trainingGoal, improveMode, nowDate, endDate, trainingLevel, feedback, lastExercise;
    int count, dates[MAX_EXERCISES], loads[MAX_EXERCISES];
} Coach;

static int intField(JNIEnv *env, jobject o, const char *name) {
    return (*env)->GetIntField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "I"));
}

static void setInt(JNIEnv *env, jobject o, const char *name, int v) {
    (*env)->SetIntField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "I"), v);
}

static jobject objField(JNIEnv *env, jobject o, const char *name, const char *sig) {
    return (*env)->GetObjectField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, sig));
}

static double vo2max(const Coach *c) {
    if (c->maxMet > 0) return c->maxMet / 65536.0 * 3.5;
    int age = c->age > 0 ? c->age : 35;
    return (c->gender == 2 ? 48.0 : 40.0) - 0.25 * (age - 20);
}

static int loadSince(const Coach *c, int from) {
    int sum = 0;
    for (int i = 0; i < c->count; i++)
        if (c->dates[i] >= from) sum += c->loads[i];
    return sum;
}

static int lastDate(const Coach *c) {
    return c->nowDate > 0 ? c->nowDate : (c->count ? c->dates[c->count - 1] : 0);
}

static int fitnessClass(const Coach *c) {
    int age = c->age > 0 ? c->age : 35;
    double base = (c->gender == 2 ? 38.0 : 32.0) - 0.3 * (age - 20);
    int cls = 1 + (int) floor((vo2max(c) - base + 10.0) / 5.0);
    return cls < 1 ? 1 : cls > 7 ? 7 : cls;
}

JNIEXPORT jlong JNICALL Java_fi_lorvonix_coach_CoachC_createInstance(JNIEnv *env, jclass cls) {
    return (jlong) (intptr_t) calloc(1, sizeof(Coach));
}

JNIEXPORT jlong JNICALL Java_fi_lorvonix_coach_CoachC_createCoachVarsInstance(JNIEnv *env, jclass cls) {
    return (jlong) (intptr_t) calloc(1, sizeof(int));
}

JNIEXPORT jlong JNICALL Java_fi_lorvonix_coach_CoachC_createEteVarsInstance(JNIEnv *env, jclass cls) {
    return (jlong) (intptr_t) calloc(1, sizeof(int));
}

JNIEXPORT void JNICALL Java_fi_lorvonix_coach_CoachC_freeInstances(JNIEnv *env, jclass cls, jlong c, jlong v, jlong e) {
    free((void *) (intptr_t) c);
    free((void *) (intptr_t) v);
    free((void *) (intptr_t) e);
}

JNIEXPORT jstring JNICALL Java_fi_lorvonix_coach_CoachC_getVersion(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "stand-in 1.0");
}

JNIEXPORT jint JNICALL Java_fi_lorvonix_coach_CoachC_setParameters(JNIEnv *env, jclass cls, jobject vars, jlong h, jlong v, jlong e) {
    Coach *c = (Coach *) (intptr_t) h;
    if (!c || !vars) return -1;
    jobject ete = objField(env, vars, "eteVars", "Lfi/lorvonix/ete/FBTvars;");
    c->trainingGoal = intField(env, vars, "trainingGoal");
    c->improveMode = intField(env, vars, "improveMode");
    c->nowDate = intField(env, vars, "nowDate");
    c->endDate = intField(env, vars, "endDate");
    c->trainingLevel = intField(env, vars, "trainingLevel");
    if (ete) {
        c->gender = intField(env, ete, "gender");
        c->age = intField(env, ete, "age");
        c->weight = intField(env, ete, "weight");
        c->height = intField(env, ete, "height");
        c->maxMet = intField(env, ete, "maxMET");
        c->minHr = intField(env, ete, "minHr");
        c->maxHr = intField(env, ete, "maxHr");
        c->ac = intField(env, ete, "AC");
        c->recovery = intField(env, ete, "resourceRecovery");
        c->monthlyLoad = intField(env, ete, "monthlyLoad");
    }
    return 1;
}

JNIEXPORT jobject JNICALL Java_fi_lorvonix_coach_CoachC_getParameters(JNIEnv *env, jclass cls, jlong h, jlong v, jlong e) {
    Coach *c = (Coach *) (intptr_t) h;
    jclass varsClass = (*env)->FindClass(env, "fi/lorvonix/coach/CoachVars");
    jobject vars = (*env)->NewObject(env, varsClass, (*env)->GetMethodID(env, varsClass, "<init>", "()V"));
    if (!c) return vars;
    jobject ete = objField(env, vars, "eteVars", "Lfi/lorvonix/ete/FBTvars;");
    setInt(env, vars, "trainingGoal", c->trainingGoal);
    setInt(env, vars, "improveMode", c->improveMode);
    setInt(env, vars, "nowDate", c->nowDate);
    setInt(env, vars, "endDate", c->endDate);
    setInt(env, vars, "trainingLevel", fitnessClass(c));
    setInt(env, vars, "latestFeedbackPhraseNumber", c->feedback);
    setInt(env, vars, "latestExerciseTime", c->count ? c->lastExercise : -1);
    setInt(env, ete, "gender", c->gender);
    setInt(env, ete, "age", c->age);
    setInt(env, ete, "weight", c->weight);
    setInt(env, ete, "height", c->height);
    setInt(env, ete, "maxMET", c->maxMet);
    setInt(env, ete, "minHr", c->minHr);
    setInt(env, ete, "maxHr", c->maxHr);
    setInt(env, ete, "AC", c->ac + c->count);
    setInt(env, ete, "resourceRecovery", c->recovery);
    setInt(env, ete, "monthlyLoad", loadSince(c, lastDate(c) - 27));
    return vars;
}

/* days since 2000-01-01 */
JNIEXPORT jint JNICALL Java_fi_lorvonix_coach_CoachC_getDateId(JNIEnv *env, jclass cls, jint y, jint m, jint d) {
    y -= m <= 2;
    int era = y / 400, yoe = y - era * 400;
    int doy = (153 * (m + (m > 2 ? -3 : 9)) + 2) / 5 + d - 1;
    int doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
    return era * 146097 + doe - 719468 - 10957;
}

JNIEXPORT jint JNICALL Java_fi_lorvonix_coach_CoachC_addRunningExercise(JNIEnv *env, jclass cls, jint start, jint duration, jint calories, jint averageHr, jint feel, jlong h) {
    Coach *c = (Coach *) (intptr_t) h;
    if (!c || start < 0 || c->count >= MAX_EXERCISES) return -1;
    c->dates[c->count] = start;
    c->loads[c->count] = calories > 0 ? calories : 0;
    c->count++;
    c->lastExercise = start;
    int week = 0;
    for (int i = 0; i < c->count; i++) week += c->dates[i] > start - 7;
    c->feedback = week > 5 ? 3 : week > 2 ? 2 : 1;
    return 0;
}

JNIEXPORT jdouble JNICALL Java_fi_lorvonix_coach_CoachC_getVo2Max(JNIEnv *env, jclass cls, jlong h) {
    return vo2max((Coach *) (intptr_t) h);
}

JNIEXPORT jint JNICALL Java_fi_lorvonix_coach_CoachC_getMetMax(JNIEnv *env, jclass cls, jlong h) {
    return (jint) lround(vo2max((Coach *) (intptr_t) h) / 3.5 * 65536.0);
}

JNIEXPORT jint JNICALL Java_fi_lorvonix_coach_CoachC_getMonthlyLoad(JNIEnv *env, jclass cls, jlong h) {
    Coach *c = (Coach *) (intptr_t) h;
    return loadSince(c, lastDate(c) - 27);
}

JNIEXPORT jint JNICALL Java_fi_lorvonix_coach_CoachC_getFitnessClass(JNIEnv *env, jclass cls, jlong h) {
    return fitnessClass((Coach *) (intptr_t) h);
}

/* percent: exercises of the last 28 days against the four weeks before */
JNIEXPORT jint JNICALL Java_fi_lorvonix_coach_CoachC_getFitnessLevelIncreaseIn28d(JNIEnv *env, jclass cls, jlong h) {
    Coach *c = (Coach *) (intptr_t) h;
    int now = lastDate(c), recent = 0, before = 0;
    for (int i = 0; i < c->count; i++) {
        if (c->dates[i] > now - 28) recent++;
        else if (c->dates[i] > now - 56) before++;
    }
    int change = recent - before;
    return change < -100 ? -100 : change;
}

JNIEXPORT jint JNICALL Java_fi_lorvonix_coach_CoachC_getFeedbackPhraseNumber(JNIEnv *env, jclass cls, jlong h) {
    return ((Coach *) (intptr_t) h)->feedback;
}

JNIEXPORT jint JNICALL Java_fi_lorvonix_coach_CoachC_getMaxNumberOfWeeklyWorkouts(JNIEnv *env, jclass cls, jint goal) {
    int n = 3 + goal;
    return n < 1 ? 1 : n > 7 ? 7 : n;
}

JNIEXPORT jint JNICALL Java_fi_lorvonix_coach_CoachC_getRecommendationExceedBy(JNIEnv *env, jclass cls, jlong h) {
    Coach *c = (Coach *) (intptr_t) h;
    int week = 0, now = lastDate(c);
    for (int i = 0; i < c->count; i++) week += c->dates[i] > now - 7;
    int over = week - Java_fi_lorvonix_coach_CoachC_getMaxNumberOfWeeklyWorkouts(env, cls, c->trainingGoal);
    return over > 0 ? over : 0;
}

/* seconds, from the running speed that VO2max sustains over the distance */
JNIEXPORT jint JNICALL Java_fi_lorvonix_coach_CoachC_getCurrentTime(JNIEnv *env, jclass cls, jobject race, jobject vars, jlong h, jlong v, jlong e) {
    static const double km[] = {5.0, 10.0, 21.0975, 42.195}, share[] = {0.94, 0.90, 0.84, 0.78};
    int i = (*env)->CallIntMethod(env, race, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, race), "ordinal", "()I"));
    double metersPerMinute = (vo2max((Coach *) (intptr_t) h) * share[i] - 3.5) / 0.2;
    return metersPerMinute > 0 ? (jint) lround(km[i] * 1000.0 / metersPerMinute * 60.0) : -1;
}

/* one workout for each planned day, harder days for a fitter user, alternating with easier ones */
JNIEXPORT jobjectArray JNICALL Java_fi_lorvonix_coach_CoachC_getAdvice(JNIEnv *env, jclass cls, jint date, jintArray days, jlong h) {
    Coach *c = (Coach *) (intptr_t) h;
    jclass wClass = (*env)->FindClass(env, "fi/lorvonix/coach/TrainingProgramWorkout");
    jmethodID init = (*env)->GetMethodID(env, wClass, "<init>", "()V");
    jsize n = days ? (*env)->GetArrayLength(env, days) : 0;
    jint flags[7] = {0};
    (*env)->GetIntArrayRegion(env, days, 0, n > 7 ? 7 : n, flags);
    int planned = 0;
    for (int i = 0; i < 7 && i < n; i++) planned += flags[i] != 0;
    jobjectArray out = (*env)->NewObjectArray(env, planned, wClass, NULL);
    int cls7 = fitnessClass(c), k = 0;
    for (int i = 0; i < 7 && i < n; i++) {
        if (!flags[i]) continue;
        int hard = k % 2 == 0;
        jobject w = (*env)->NewObject(env, wClass, init);
        setInt(env, w, "dayNumber", i);
        setInt(env, w, "trainingEffect", hard ? 25 + cls7 * 2 : 15 + cls7);
        setInt(env, w, "duration", hard ? 30 + cls7 * 5 : 25 + cls7 * 3);
        setInt(env, w, "distance", hard ? 3 + cls7 : 2 + cls7 / 2);
        setInt(env, w, "phraseNumber", hard ? 2 : 1);
        (*env)->SetObjectArrayElement(env, out, k++, w);
    }
    return out;
}

/*
 * Stand-in for the Firstbeat Coach engine (libcoach), which is not to be had here. It backs the natives of
 * fi.firstbeat.coach.CoachC with a plain model computed from its inputs: VO2max from the maximal MET (16.16) of
 * the exercises of the last 28 days (else the profile's), a fitness class from VO2max against age and gender,
 * the monthly load, activity class, recovery and 28-day trend from the exercises added, race times from
 * VO2max, and a weekly plan over the days the user picked, eased or raised by the last week's load.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <stdint.h>

#define MAX_EXERCISES 256

typedef struct {
    int gender, age, weight, height, maxMet, minHr, maxHr, ac, recovery, monthlyLoad;
    int trainingGoal, improveMode, nowDate, endDate, trainingLevel, feedback, lastExercise;
    int count, dates[MAX_EXERCISES], loads[MAX_EXERCISES], mets[MAX_EXERCISES];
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

static int lastDate(const Coach *c) {
    return c->nowDate > 0 ? c->nowDate : (c->count ? c->dates[c->count - 1] : 0);
}

/* mean maximal MET (16.16) of the exercises in (to - days, to], or 0 */
static double metIn(const Coach *c, int to, int days) {
    double sum = 0;
    int n = 0;
    for (int i = 0; i < c->count; i++)
        if (c->mets[i] > 0 && c->dates[i] <= to && c->dates[i] > to - days) sum += c->mets[i], n++;
    return n ? sum / n / 65536.0 : 0;
}

static double vo2max(const Coach *c) {
    double met = metIn(c, lastDate(c), 28);
    if (met > 0) return met * 3.5;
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

static int countSince(const Coach *c, int from) {
    int n = 0;
    for (int i = 0; i < c->count; i++) n += c->dates[i] >= from;
    return n;
}

static int fitnessClass(const Coach *c) {
    int age = c->age > 0 ? c->age : 35;
    double base = (c->gender == 2 ? 38.0 : 32.0) - 0.3 * (age - 20);
    int cls = 1 + (int) floor((vo2max(c) - base + 10.0) / 5.0);
    return cls < 1 ? 1 : cls > 7 ? 7 : cls;
}

/* workouts a week over the last 28 days give the activity class, one of the values the app takes */
static int activityClass(const Coach *c) {
    int n = countSince(c, lastDate(c) - 27);
    return n == 0 ? c->ac : n >= 20 ? 100 : n >= 16 ? 90 : n >= 12 ? 80 : n >= 8 ? 60 : n >= 4 ? 40 : 30;
}

/* resources in percent: each exercise drains half its load peak, a day's rest brings back 25 */
static int recovery(const Coach *c) {
    if (!c->count) return c->recovery;
    double r = 100;
    for (int i = 0; i < c->count; i++) {
        if (i > 0) r += 25.0 * (c->dates[i] - c->dates[i - 1]);
        if (r > 100) r = 100;
        r -= c->loads[i] * 0.5;
        if (r < 0) r = 0;
    }
    r += 25.0 * (lastDate(c) - c->dates[c->count - 1]);
    return r > 100 ? 100 : (int) lround(r);
}

JNIEXPORT jlong JNICALL Java_fi_firstbeat_coach_CoachC_createInstance(JNIEnv *env, jclass cls) {
    return (jlong) (intptr_t) calloc(1, sizeof(Coach));
}

JNIEXPORT jlong JNICALL Java_fi_firstbeat_coach_CoachC_createCoachVarsInstance(JNIEnv *env, jclass cls) {
    return (jlong) (intptr_t) calloc(1, sizeof(int));
}

JNIEXPORT jlong JNICALL Java_fi_firstbeat_coach_CoachC_createEteVarsInstance(JNIEnv *env, jclass cls) {
    return (jlong) (intptr_t) calloc(1, sizeof(int));
}

JNIEXPORT void JNICALL Java_fi_firstbeat_coach_CoachC_freeInstances(JNIEnv *env, jclass cls, jlong c, jlong v, jlong e) {
    free((void *) (intptr_t) c);
    free((void *) (intptr_t) v);
    free((void *) (intptr_t) e);
}

JNIEXPORT jstring JNICALL Java_fi_firstbeat_coach_CoachC_getVersion(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "stand-in 1.0");
}

JNIEXPORT jint JNICALL Java_fi_firstbeat_coach_CoachC_setParameters(JNIEnv *env, jclass cls, jobject vars, jlong h, jlong v, jlong e) {
    Coach *c = (Coach *) (intptr_t) h;
    if (!c || !vars) return -1;
    jobject ete = objField(env, vars, "eteVars", "Lfi/firstbeat/ete/FBTvars;");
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

JNIEXPORT jobject JNICALL Java_fi_firstbeat_coach_CoachC_getParameters(JNIEnv *env, jclass cls, jlong h, jlong v, jlong e) {
    Coach *c = (Coach *) (intptr_t) h;
    jclass varsClass = (*env)->FindClass(env, "fi/firstbeat/coach/CoachVars");
    jobject vars = (*env)->NewObject(env, varsClass, (*env)->GetMethodID(env, varsClass, "<init>", "()V"));
    if (!c) return vars;
    jobject ete = objField(env, vars, "eteVars", "Lfi/firstbeat/ete/FBTvars;");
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
    setInt(env, ete, "AC", activityClass(c));
    setInt(env, ete, "resourceRecovery", recovery(c));
    setInt(env, ete, "monthlyLoad", loadSince(c, lastDate(c) - 27));
    return vars;
}

/* days since 2000-01-01 */
JNIEXPORT jint JNICALL Java_fi_firstbeat_coach_CoachC_getDateId(JNIEnv *env, jclass cls, jint y, jint m, jint d) {
    y -= m <= 2;
    int era = y / 400, yoe = y - era * 400;
    int doy = (153 * (m + (m > 2 ? -3 : 9)) + 2) / 5 + d - 1;
    int doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
    return era * 146097 + doe - 719468 - 10957;
}

/* as the app calls it: date id, minutes, distance (m), training load peak, maximal MET (16.16); kept in date order */
JNIEXPORT jint JNICALL Java_fi_firstbeat_coach_CoachC_addRunningExercise(JNIEnv *env, jclass cls, jint date, jint minutes, jint distance, jint loadPeak, jint maxMet, jlong h) {
    Coach *c = (Coach *) (intptr_t) h;
    if (!c || date < 0 || minutes <= 0 || c->count >= MAX_EXERCISES) return -1;
    int i = c->count++;
    for (; i > 0 && c->dates[i - 1] > date; i--) {
        c->dates[i] = c->dates[i - 1];
        c->loads[i] = c->loads[i - 1];
        c->mets[i] = c->mets[i - 1];
    }
    c->dates[i] = date;
    c->loads[i] = loadPeak > 0 ? loadPeak : 0;
    c->mets[i] = maxMet > 0 ? maxMet : 0;
    if (date > c->lastExercise) c->lastExercise = date;
    int week = countSince(c, c->lastExercise - 6);
    c->feedback = week > 5 ? 3 : week > 2 ? 2 : 1;
    return 0;
}

JNIEXPORT jdouble JNICALL Java_fi_firstbeat_coach_CoachC_getVo2Max(JNIEnv *env, jclass cls, jlong h) {
    return vo2max((Coach *) (intptr_t) h);
}

JNIEXPORT jint JNICALL Java_fi_firstbeat_coach_CoachC_getMetMax(JNIEnv *env, jclass cls, jlong h) {
    return (jint) lround(vo2max((Coach *) (intptr_t) h) / 3.5 * 65536.0);
}

JNIEXPORT jint JNICALL Java_fi_firstbeat_coach_CoachC_getMonthlyLoad(JNIEnv *env, jclass cls, jlong h) {
    Coach *c = (Coach *) (intptr_t) h;
    return loadSince(c, lastDate(c) - 27);
}

JNIEXPORT jint JNICALL Java_fi_firstbeat_coach_CoachC_getFitnessClass(JNIEnv *env, jclass cls, jlong h) {
    return fitnessClass((Coach *) (intptr_t) h);
}

/* percent: the maximal MET of the last exercise against the first one within the last 28 days */
JNIEXPORT jint JNICALL Java_fi_firstbeat_coach_CoachC_getFitnessLevelIncreaseIn28d(JNIEnv *env, jclass cls, jlong h) {
    Coach *c = (Coach *) (intptr_t) h;
    int now = lastDate(c), first = -1, last = -1;
    for (int i = 0; i < c->count; i++) {
        if (c->mets[i] <= 0 || c->dates[i] <= now - 28 || c->dates[i] > now) continue;
        if (first < 0) first = i;
        last = i;
    }
    if (first < 0 || first == last) return 0;
    int change = (int) lround(100.0 * (c->mets[last] - c->mets[first]) / c->mets[first]);
    return change < -100 ? -100 : change;
}

JNIEXPORT jint JNICALL Java_fi_firstbeat_coach_CoachC_getFeedbackPhraseNumber(JNIEnv *env, jclass cls, jlong h) {
    return ((Coach *) (intptr_t) h)->feedback;
}

JNIEXPORT jint JNICALL Java_fi_firstbeat_coach_CoachC_getMaxNumberOfWeeklyWorkouts(JNIEnv *env, jclass cls, jint goal) {
    int n = 3 + goal;
    return n < 1 ? 1 : n > 7 ? 7 : n;
}

JNIEXPORT jint JNICALL Java_fi_firstbeat_coach_CoachC_getRecommendationExceedBy(JNIEnv *env, jclass cls, jlong h) {
    Coach *c = (Coach *) (intptr_t) h;
    int over = countSince(c, lastDate(c) - 6) - Java_fi_firstbeat_coach_CoachC_getMaxNumberOfWeeklyWorkouts(env, cls, c->trainingGoal);
    return over > 0 ? over : 0;
}

/* seconds, from the running speed that VO2max sustains over the distance */
JNIEXPORT jint JNICALL Java_fi_firstbeat_coach_CoachC_getCurrentTime(JNIEnv *env, jclass cls, jobject race, jobject vars, jlong h, jlong v, jlong e) {
    static const double km[] = {5.0, 10.0, 21.0975, 42.195}, share[] = {0.94, 0.90, 0.84, 0.78};
    int i = (*env)->CallIntMethod(env, race, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, race), "ordinal", "()I"));
    double metersPerMinute = (vo2max((Coach *) (intptr_t) h) * share[i] - 3.5) / 0.2;
    return metersPerMinute > 0 ? (jint) lround(km[i] * 1000.0 / metersPerMinute * 60.0) : -1;
}

/* one workout for each planned day of the coming week (day number from today), harder days for a fitter user alternating with easier ones;
   a last week heavier than a quarter of the month eases the plan, a lighter one raises it */
JNIEXPORT jobjectArray JNICALL Java_fi_firstbeat_coach_CoachC_getAdvice(JNIEnv *env, jclass cls, jint date, jintArray days, jlong h) {
    Coach *c = (Coach *) (intptr_t) h;
    jclass wClass = (*env)->FindClass(env, "fi/firstbeat/coach/TrainingProgramWorkout");
    jmethodID init = (*env)->GetMethodID(env, wClass, "<init>", "()V");
    jsize n = days ? (*env)->GetArrayLength(env, days) : 0;
    jint flags[7] = {0};
    if (n > 0) (*env)->GetIntArrayRegion(env, days, 0, n > 7 ? 7 : n, flags);
    int planned = 0;
    for (int i = 0; i < 7; i++) planned += flags[i] != 0;
    jobjectArray out = (*env)->NewObjectArray(env, planned, wClass, NULL);
    int now = lastDate(c), week = loadSince(c, now - 6), month = loadSince(c, now - 27);
    int shift = month == 0 ? 0 : week * 4 > month * 5 / 4 ? -3 : week * 4 < month * 3 / 4 ? 2 : 0;
    /* flags by weekday from Monday; 2000-01-01 (date id 0) was a Saturday */
    int fit = fitnessClass(c), k = 0, today = ((now % 7) + 12) % 7;
    double metresPerMinute = (vo2max(c) * 0.6 - 3.5) / 0.2;
    for (int i = 0; i < 7; i++) {
        if (!flags[(today + i) % 7]) continue;
        int hard = k % 2 == 0, minutes = hard ? 30 + fit * 5 : 25 + fit * 3;
        jobject w = (*env)->NewObject(env, wClass, init);
        setInt(env, w, "dayNumber", i);
        setInt(env, w, "trainingEffect", (hard ? 25 + fit * 2 : 15 + fit) + shift);
        setInt(env, w, "duration", minutes);
        setInt(env, w, "distance", metresPerMinute > 0 ? (int) lround(metresPerMinute * minutes / 1000.0) : 0);
        setInt(env, w, "phraseNumber", hard ? 2 : 1);
        (*env)->SetObjectArrayElement(env, out, k++, w);
    }
    return out;
}

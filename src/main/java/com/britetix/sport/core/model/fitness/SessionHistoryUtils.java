/*
 * Loads recent training sessions from the persistence manager and derives fitness-test decisions
 * from them, always delivering results through callbacks. fetchSessions moves a calendar back by a
 * number of days, asks saveSessionsBatch for summaries of the listed session definitions from that
 * point, and hands them on in reverse order, optionally keeping only summaries with a maximal MET
 * value. fetchRecentSessions covers 126 days with that filter, and fetchRequiredSessionCount,
 * isTestDue and fetchSessionStatus build on it. computeFitnessStatus instead feeds 56 days of
 * unfiltered summaries into the coach and reports the coach's exercise count. isTestDue and
 * resetTestSchedule share the reminder time kept in the session settings.
 */
package com.britetix.sport.core.model.fitness;

import android.util.Pair;

import com.britetix.sport.core.model.IPersistenceManagerListener;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.SessionSummary;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCrossTraining;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeRunning;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeCooperTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeCooperTreadmillTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeFitnessLevelTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeRockportTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeRockportTreadmillTest;
import com.britetix.sport.core.model.session.targettype.TargetTypeJustTrackMe;
import com.britetix.sport.core.ui.format.ValueSupplier;
import com.britetix.sport.util.UptimeClock;
import com.britetix.sport.wrapper.firstbeat.BodyProfile;
import com.britetix.sport.wrapper.firstbeat.CoachValues;
import com.britetix.sport.wrapper.firstbeat.CoachWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SessionHistoryUtils {

    /**
     * Session types queried by fetchSessions: five test types plus running with the just-track-me
     * target.
     */
    private static final List<SessionDefinition> sessionDefinitions = Arrays.asList(
            new SessionTypeCooperTest(),
            new SessionTypeCooperTreadmillTest(),
            new SessionTypeFitnessLevelTest(),
            new SessionTypeRockportTest(),
            new SessionTypeRockportTreadmillTest(),
            new SessionDefinition(new ActivityTypeRunning(), new TargetTypeJustTrackMe())
    );

    /**
     * Copies each value only when src has it, so a value already in dst stays when src lacks that
     * field.
     */
    public static void copyFields(final CoachValues src, final SessionMetrics dst) {
        if (src.hasVo2Max()) {
            dst.setFbCoachVo2Max(src.getVo2Max());
        }
        if (src.hasFeedbackPhraseNumber()) {
            dst.setFbCoachFeedbackPhraseNumber(src.getFeedbackPhraseNumber());
        }
        if (src.hasResourceRecovery()) {
            dst.setFbEteResourceRecovery(src.getResourceRecovery());
        }
        if (src.hasFitnessLevelIncreaseIn28d()) {
            dst.setFbCoachFitnessLevelIncrease28d(src.getFitnessLevelIncreaseIn28d());
        }
        if (src.hasRecommendationExceeded()) {
            dst.setFbCoachRecommendationExceededBy(src.getRecommendationExceeded());
        }
        if (src.hasFitnessLevelClass()) {
            dst.setFbCoachFitnessLevelClass(src.getFitnessLevelClass());
        }
    }

    /**
     * The count comes from sessions of the last 126 days that carry a maximal MET value.
     */
    public static void fetchRequiredSessionCount(PersistenceManager persistenceManager, final ValueSupplier<Integer> listener) {
        fetchRecentSessions(persistenceManager, new PersistenceManagerListenerAdapter() {
            @Override
            public void onSessionList(List<SessionSummary> sessions) {
                int required = getRequiredSessionCount(sessions);
                listener.supply(required);
            }
        });
    }


    /**
     * Pairs the status with whether recent sessions exist; the second query runs only when the
     * coach counted no exercises, otherwise true is passed without checking.
     */
    public static void fetchSessionStatus(final CoachWrapper coach, final PersistenceManager persistenceManager, final ValueSupplier<Pair<FitnessStatus, Boolean>> supplier) {
        computeFitnessStatus(coach, persistenceManager, new ValueSupplier<FitnessStatus>() {
            @Override
            public void supply(final FitnessStatus fitnessStatus) {
                if (fitnessStatus.getScore() == 0) {
                    // Score zero refers to the 56-day coach window, while this query looks at the
                    // 126-day, MET-filtered list.
                    fetchRecentSessions(persistenceManager, new PersistenceManagerListenerAdapter() {
                        @Override
                        public void onSessionList(List<SessionSummary> sessions) {
                            boolean hasSessions = !sessions.isEmpty();
                            supplier.supply(new Pair<>(fitnessStatus, hasSessions));
                        }
                    });
                } else {
                    supplier.supply(new Pair<>(fitnessStatus, true));
                }
            }
        });
    }


    public static void fetchRecentSessions(PersistenceManager persistenceManager, IPersistenceManagerListener listener) {
        // 18 weeks, the same span as the longer window in getRequiredSessionCount;
        // fetchSessionsForDays keeps only sessions with a maximal MET.
        int days = 18 * 7;
        fetchSessionsForDays(persistenceManager, days, listener);
    }

    public static void fetchSessionsForDays(PersistenceManager persistenceManager, int days, IPersistenceManagerListener listener) {
        fetchSessions(persistenceManager, days, true, listener);
    }

    /**
     * Determines whether a fitness test is due.
     * The conditions for a test are met when there are no sessions, the last session of the list is older than 6 weeks,
     * or {@link #getRequiredSessionCount(List)} is above zero; otherwise the test schedule is reset.
     * When the conditions are met and no schedule time is stored yet, the current time is stored.
     * The test is due for 4 weeks after the stored schedule time.
     *
     * @param supplier a listener, that receives the evaluation result
     */
    public static void isTestDue(PersistenceManager persistenceManager, final ValueSupplier<Boolean> supplier) {
        fetchRecentSessions(persistenceManager, new PersistenceManagerListenerAdapter() {
            @Override
            public void onSessionList(List<SessionSummary> sessions) {
                boolean result = false;
                boolean conditionsMet = true;
                // Conditions fail only when all three hold: the list is non-empty, its last entry
                // started at most 42 days (6 weeks) ago, and no further sessions are required.
                if (!sessions.isEmpty() &&
                        (UptimeClock.wallTimeMillis() - sessions.get(sessions.size() - 1).startTime) <= TimeUnit.DAYS.toMillis(21 * 2) &&
                        getRequiredSessionCount(sessions) <= 0) {
                    conditionsMet = false;
                }
                if (!conditionsMet) {
                    // Clearing the time means the next time the conditions hold, a fresh 28-day
                    // window starts.
                    ModelRegistry.settingsStore.getSessionSettings().clearVo2MaxReminderTime();
                } else {
                    long lastTestTime = ModelRegistry.settingsStore.getSessionSettings().getVo2MaxReminderTime();
                    // A stored time of zero or less counts as unset: now is stored and the test is
                    // due at once.
                    if (lastTestTime <= 0) {
                        ModelRegistry.settingsStore.getSessionSettings().setVo2MaxReminderTime(UptimeClock.wallTimeMillis());
                        result = true;
                    } else if ((UptimeClock.wallTimeMillis() - lastTestTime) <= TimeUnit.DAYS.toMillis(28)) {
                        result = true;
                    }
                }
                supplier.supply(result);
            }
        });
    }

    public static void resetTestSchedule() {
        ModelRegistry.settingsStore.getSessionSettings().clearVo2MaxReminderTime();
    }

    /**
     * Returns the larger shortfall against two targets: 3 sessions within 18 weeks and 2 within 9
     * weeks. Example: sessions 10 and 3 weeks old give 2 in 18 weeks (short 1) and 1 in 9 weeks
     * (short 1), so 1. A non-empty list with every session older than 18 weeks gives max(3, 2) =
     * 3, the same as an empty list.
     */
    public static int getRequiredSessionCount(final List<SessionSummary> sessions) {

        if (sessions.isEmpty()) {
            return 3;
        }

        int result = 0;
        final long now = UptimeClock.wallTimeMillis();
        long MS_PER_WEEK = TimeUnit.DAYS.toMillis(7);
        int sessionsIn18weeks = 0;
        int sessionsIn9weeks = 0;
        for (SessionSummary session : sessions) {
            final long age = now - session.startTime;
            sessionsIn18weeks += (age <= 18 * MS_PER_WEEK) ? 1 : 0;
            sessionsIn9weeks += (age <= 9 * MS_PER_WEEK) ? 1 : 0;
        }
        // result starts at 0 and each shortfall is clamped at 0, so surplus sessions never make
        // the result negative.
        result = Math.max(result, Math.max(0, 3 - sessionsIn18weeks));
        result = Math.max(result, Math.max(0, 2 - sessionsIn9weeks));

        return result;
    }

    /**
     * The calendar is moved back maxDays days and its hour, minute, second and millisecond fields
     * are cleared before its time is used as the lower bound of the query.
     */
    private static void fetchSessions(final PersistenceManager persistenceManager, int maxDays, final boolean requireMaxMet, final IPersistenceManagerListener listener) {
        final Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.DATE, -maxDays);
        cal.clear(Calendar.HOUR_OF_DAY);
        cal.clear(Calendar.MINUTE);
        cal.clear(Calendar.SECOND);
        cal.clear(Calendar.MILLISECOND);

        persistenceManager.saveSessionsBatch(sessionDefinitions, cal.getTimeInMillis(), -1, new PersistenceManagerListenerAdapter() {
            @Override
            public void onSessionList(List<SessionSummary> summaries) {
                List<SessionSummary> result = new ArrayList<>();
                // Walking backwards reverses the order of the delivered summaries; isTestDue reads
                // the last element of this reversed list.
                for (int i = summaries.size() - 1; i >= 0; i--) {
                    SessionSummary summary = summaries.get(i);
                    SessionMetrics metrics = summary.aggregatedData;
                    // With requireMaxMet false every summary is kept.
                    if (!requireMaxMet || metrics.hasValue(ValueType.FB_ETE_MAXIMAL_MET)) {
                        result.add(summary);
                    }
                }
                listener.onSessionList(result);
            }
        });
    }

    /**
     * This computes the current FitnessStatus from the sessions of the last 8 weeks with the help of the coach.
     *
     * @param listener a receiver of the current fitness status
     */
    public static void computeFitnessStatus(final CoachWrapper coach, final PersistenceManager persistenceManager, final ValueSupplier<FitnessStatus> listener) {
        // Uses 56 days without the maximal MET filter, and resets the coach's exercise count first
        // so only this batch is counted.
        fetchSessions(persistenceManager, 8 * 7, false, new PersistenceManagerListenerAdapter() {
            @Override
            public void onSessionList(List<SessionSummary> summaries) {
                final BodyProfile bodyProfile = ModelRegistry.settingsStore.getProfileSettings().createBodyProfile();

                final long now = UptimeClock.wallTimeMillis();
                coach.resetExerciseCount();
                // Stays at Integer.MAX_VALUE when the coach accepts no exercise; otherwise becomes
                // the fewest whole days since the end of any accepted exercise.
                int activityDays = Integer.MAX_VALUE;

                for (SessionSummary summary : summaries) {
                    SessionMetrics metrics = summary.aggregatedData;
                    long duration = metrics.getDuration();
                    // Duration is in seconds, hence the factor 1000 for the end time and the
                    // division by 60 below; 1830 s rounds to 31 minutes.
                    final long endTime = summary.startTime + 1000L * duration;
                    // Sessions shorter than 60 seconds and cross-training sessions are never
                    // passed to the coach.
                    if (duration >= 60) {
                        if (summary.sessionDefinition.mActivityType instanceof ActivityTypeCrossTraining) {
                            continue;
                        }
                        // Missing values are passed to the coach as 0.
                        float maxMet = metrics.hasValue(ValueType.FB_ETE_MAXIMAL_MET) ? metrics.getFbEteMaximalMet() : 0;
                        double peakTrainingLoad = metrics.hasValue(ValueType.FB_ETE_TRAINING_LOAD_PEAK) ? metrics.getFbEteTrainingLoadPeak() : 0;
                        int distance = metrics.hasValue(ValueType.DISTANCE) ? (int) metrics.getDistance() : 0;
                        if (coach.addExercise(endTime, Math.round(duration / 60.0F), distance, peakTrainingLoad, maxMet)) {
                            // toDays truncates, so an exercise that ended 3.5 days ago counts as
                            // 3.
                            int days = (int) Math.min(activityDays, TimeUnit.MILLISECONDS.toDays((now - endTime)));
                            activityDays = days;
                        }
                    }
                }
                // The body profile is applied only after every exercise has been added.
                coach.updateProfile(bodyProfile);

                final int sessions = coach.getExerciseCount();
                if (listener != null) {
                    // The first constructor argument is 56, the window queried above.
                    listener.supply(new FitnessStatus(8 * 7, false, sessions, activityDays));
                }
            }
        });
    }

}

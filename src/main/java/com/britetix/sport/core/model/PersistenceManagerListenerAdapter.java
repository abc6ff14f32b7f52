/*
 * Supplies a do-nothing IPersistenceManagerListener so callers can subclass it, often anonymously,
 * and override only the callbacks a given PersistenceManager call uses. Every method body is
 * empty, so any callback that is not overridden is dropped, including onError.
 */
package com.britetix.sport.core.model;

import com.britetix.sport.core.model.findmyheadset.HeadsetPositionRecord;
import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.core.model.session.targettype.TargetTypeCircuitTraining;
import com.britetix.sport.core.model.sportscommunity.SportsCommunityUploadTask;

import java.util.List;
import java.util.Set;

public class PersistenceManagerListenerAdapter implements IPersistenceManagerListener {
    @Override
    public void onProgress(long current, long max) {}

    @Override
    public void onSessionList(List<SessionSummary> sessionList) {}

    @Override
    public void onSessionDefinition(SessionDefinition definition) {}

    @Override
    public void onSessionDeleted(long sessionId) {}

    @Override
    public void onSessionCreated(long sessionId) {}

    @Override
    public void onValuesRetrieved(List<SessionMetrics> values) {}

    @Override
    public void onSplitsRetrieved(List<Long> splits) {}

    @Override
    public void onSessionSharingData(SessionSharingData sharingData) {}

    @Override
    public void onAchievementsRetrieved(List<AchievementRecord> achievements) {}

    @Override
    public void onAggregatedValuesRetrieved(SessionMetrics values) {}

    /**
     * Unless a subclass overrides it, the error code is silently discarded.
     */
    @Override
    public void onError(ErrorCode code) {}

    @Override
    public void onMostUsedActivitiesRetrieved(List<IActivityType> activities) {}

    @Override
    public void onCustomActivitiesRetrieved(List<LabelledFlag> activities) {}

    @Override
    public void onActivitySumsRetrieved(SessionMetrics sums) {}

    @Override
    public void onSuccess() {}

    @Override
    public void onCircuitTrainingListRetrieved(List<TargetTypeCircuitTraining> circuits) {}

    @Override
    public void onExerciseResultRetrieved(ExerciseResult exerciseResult) {}

    @Override
    public void onExerciseResultsRetrieved(List<ExerciseResult> exerciseResults) {}

    @Override
    public void onSessionPersonalData(PersonalData personalData) {}

    @Override
    public void onSportsCommunityUploadTasksRetrieved(List<SportsCommunityUploadTask> tasks) {}

    @Override
    public void onAvailableValueTypesRetrieved(Set<ValueType> types) {}

    @Override
    public void onHeadsetPositionRetrieved(final List<HeadsetPositionRecord> headsetPositions) {

    }

    public void onCustomActivityRetrieved(final LabelledFlag customActivity) {
    }

    public void onCircuitTrainingRetrieved(final TargetTypeCircuitTraining trainingCircuit) {
    }

    public void onSubsessionAdded(final long id) {
    }

    @Override
    public void onUsedActivitiesRetrieved(List<IActivityType> arg0) {
    }
}

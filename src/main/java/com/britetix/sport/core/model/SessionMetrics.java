/*
 * Holds one snapshot of workout, sensor and headset readings as a concurrent map from ValueType to
 * a boxed value. Each setter boxes its argument and puts it under a fixed key, and each getter
 * casts whatever is stored under that key. When a key is absent, most getters fall back to that
 * ValueType's invalidValue. The copy constructors and copyFrom build snapshots from other
 * instances, and removeInvalidValues drops entries that their ValueType reports as invalid. The
 * static helpers scan a list of snapshots for a value.
 */
package com.britetix.sport.core.model;

import android.location.Location;

import com.britetix.sport.core.model.fitnesstest.FitnessTestResultCalculator;
import com.britetix.sport.core.model.session.targettype.SessionProgress;
import com.britetix.sport.util.UptimeClock;
import com.britetix.sport.util.headset.IHeadsetData;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SessionMetrics {

  /**
   * The stored object's class must match the cast in the matching getter, or that getter throws
   * ClassCastException. Absence means "not set". ConcurrentHashMap holds no null keys or values,
   * which is why null has to be turned into a removal or skipped before a put.
   */
  private final Map<ValueType, Object> values;

  public SessionMetrics() {
    // Stamping TIMESTAMP here means a freshly built instance always has a timestamp, which
    // getElapsedTime reads.
    values = new ConcurrentHashMap<ValueType, Object>(8);
    setTimestamp(UptimeClock.uptimeMillis());
  }

  public SessionMetrics(final SessionMetrics source) {
    // No new timestamp is taken here, so the copy keeps the source's TIMESTAMP if it has one.
    // Stored objects, such as Location instances, are shared by reference rather than duplicated.
    values = new ConcurrentHashMap<ValueType, Object>(source.values.size());
    copyFrom(source);
  }

  public SessionMetrics(final SessionMetrics source, final Set<ValueType> valuesToCopy) {
    // Only the listed keys are carried over. TIMESTAMP is copied only if it is in the set, so the
    // result can have no timestamp at all.
    values = new ConcurrentHashMap<ValueType, Object>(valuesToCopy.size());

    for (ValueType value : valuesToCopy) {
      // Checking presence first keeps an absent key from becoming a null put, which the map would
      // reject.
      if (source.hasValue(value)) {
        values.put(value, source.values.get(value));
      }
    }
  }

  @Override
  public SessionMetrics clone() {
    // Goes through the copy constructor rather than Object.clone, so the result gets its own map
    // holding the same value objects.
    return new SessionMetrics(this);
  }

  // speeds below 0.5 km/h (2.5 / 18 m/s) are reported as zero
  private float getFloatValueOrZero(final ValueType valueType) {
    // The cast assumes both the stored value and the invalidValue are Floats. The check runs in
    // double, and the threshold is about 0.1389 m/s. For example, 0.1f reads as 0 and 0.2f reads
    // as 0.2. Any value under the threshold, including a negative invalidValue, is reported as 0.
    float value = (Float) getRawValue(valueType);
    return value < (2.5 / 18) ? 0f : value;
  }

  private Object getRawValue(final ValueType valueType) {
    Object value = values.get(valueType);
    if (value != null) {
      return value;
    }
    // For a key that has never been set or has been removed, this returns the marker its ValueType
    // carries, not null.
    return valueType.invalidValue;
  }

  public int getAvgCyclingCadence() {
    return (Integer) getRawValue(ValueType.AVG_CYCLING_CADENCE);
  }

  public float getAvgPace() {
    return (Float) getRawValue(ValueType.AVG_PACE);
  }

  public float getAvgSpeed() {
    return getFloatValueOrZero(ValueType.AVG_SPEED);
  }

  public int getAvgHr() {
    return (Integer) getRawValue(ValueType.AVG_HR);
  }

  public int getAvgHrZone() {
    return (Integer) getRawValue(ValueType.AVG_HR_ZONE);
  }

  public int getAvgStepRate() {
    return (Integer) getRawValue(ValueType.AVG_STEPRATE);
  }

  public int getBattery() {
    return (Integer) getRawValue(ValueType.BATTERY);
  }

  public int getCalories() {
    return (Integer) getRawValue(ValueType.CALORIES);
  }

  public float getCaloriesRate() {
    return (Float) getRawValue(ValueType.CALORIESRATE);
  }

  public long getCountdown() {
    return (Long) getRawValue(ValueType.COUNTDOWN);
  }

  public int getCyclingCadence() {
    return (Integer) getRawValue(ValueType.CYCLING_CADENCE);
  }

  public long getDuration() {
    return (Long) getRawValue(ValueType.DURATION);
  }

  public double getDistance() {
    return (Double) getRawValue(ValueType.DISTANCE);
  }

  public long getElapsedTime() {
    // Uses the same uptime clock as the constructor. For example, timestamp 10000 and now 12500
    // give 2500 ms. This relies on TIMESTAMP being present or having a Long invalidValue.
    return UptimeClock.uptimeMillis() - getTimestamp();
  }

  public int getFbCoachFitnessLevelClass() {
    return (Integer) getRawValue(ValueType.FB_COACH_FITNESS_LEVEL_CLASS);
  }

  public int getFbCoachFitnessLevelIncrease28d() {
    return (Integer) getRawValue(ValueType.FB_COACH_FITNESS_LEVEL_INCREASE_28D);
  }

  public double getFbCoachVo2Max() {
    return (Double) getRawValue(ValueType.FB_COACH_VO2MAX);
  }

  public float getFbEteMaximalMet() {
    return (Float) getRawValue(ValueType.FB_ETE_MAXIMAL_MET);
  }

  public int getFbEtePhraseNumber() {
    return (Integer) getRawValue(ValueType.FB_ETE_PHRASE_NUMBER);
  }

  public int getFbEteResourceRecovery() {
    return (Integer) getRawValue(ValueType.FB_ETE_RESOURCE_RECOVERY);
  }

  public float getFbEteTrainingEffect() {
    return (Float) getRawValue(ValueType.FB_ETE_TRAINING_EFFECT);
  }

  public double getFbEteTrainingLoadPeak() {
    return (Double) getRawValue(ValueType.FB_ETE_TRAINING_LOAD_PEAK);
  }

  public Boolean getFitOk() {
    // Returns the boxed Boolean, so an unset flag yields whatever invalidValue FIT_OK has rather
    // than false.
    return (Boolean) getRawValue(ValueType.FIT_OK);
  }

  public int getGpsState() {
    return (Integer) getRawValue(ValueType.GPS_STATE);
  }

  public double getGpsDistance() {
    return (Double) getRawValue(ValueType.GPS_DISTANCE);
  }

  public String getHeadsetSerial() {
    return (String) getRawValue(ValueType.HEADSET_SERIAL);
  }

  public int getHeadsetPid() {
    return (Integer) getRawValue(ValueType.HEADSET_PID);
  }

  public IHeadsetData.STATE getHeadsetConnectionState() {
    return (IHeadsetData.STATE) getRawValue(ValueType.HEADSET_CONNECTION_STATUS);
  }

  public IHeadsetData.STATE getSecondaryEarbudConnectionState() {
    return (IHeadsetData.STATE) getRawValue(ValueType.HEADSET_SECONDARY_EARBUD_CONNECTION_STATUS);
  }

  public HeadsetIdentity getHeadsetIdentity() {
    return (HeadsetIdentity) getRawValue(ValueType.HEADSET_IDENTITY);
  }

  public String getHeadsetVersion() {
    return (String) getRawValue(ValueType.HEADSET_VERSION);
  }

  public int getHr() {
    return (Integer) getRawValue(ValueType.HR);
  }

  public int getHrZone() {
    return (Integer) getRawValue(ValueType.HR_ZONE);
  }

  public double getHsDistance() {
    return (Double) getRawValue(ValueType.HS_DISTANCE);
  }

  public SessionProgress getIntervalProgress() {
    return (SessionProgress) getRawValue(ValueType.SESSION_INTERVAL_PROGRESS);
  }

  public Set<ValueType> getKeys() {
    // Returns the map's live key view, so later puts and removes show through it, and iterating it
    // while the map changes does not throw.
    return values.keySet();
  }

  public void setSessionProgress(final float sessionProgress) {
    values.put(ValueType.SESSION_PROGRESS, sessionProgress);
  }

  public Location getRawLocation() {
    // Reads the map directly with no invalidValue fallback, so an unset location comes back as
    // null.
    return (Location) values.get(ValueType.LOCATION_RAW);
  }

  public int getMaxHr() {
    return (Integer) getRawValue(ValueType.MAX_HR);
  }

  public float getMaxSpeed() {
    return getFloatValueOrZero(ValueType.MAX_SPEED);
  }

  public float getMaxVo2() {
    return (Float) getRawValue(ValueType.MAX_VO2);
  }

  public int getMinHr() {
    return (Integer) getRawValue(ValueType.MIN_HR);
  }

  public float getPace() {
    return (Float) getRawValue(ValueType.PACE);
  }

  public long getSessionId() {
    return (Long) getRawValue(ValueType.SESSION_ID);
  }

  public float getSessionProgress() {
    return (Float) getRawValue(ValueType.SESSION_PROGRESS);
  }

  public FitnessTestResultCalculator.ResultType getSessionResultType() {
    return (FitnessTestResultCalculator.ResultType) getRawValue(ValueType.SESSION_RESULT_TYPE);
  }

  public SessionState getSessionState() {
    return (SessionState) getRawValue(ValueType.SESSION_STATE);
  }

  public int getSessionTrack() {
    return (Integer) getRawValue(ValueType.SESSION_TRACK);
  }

  public float getSpeed() {
    return getFloatValueOrZero(ValueType.SPEED);
  }

  public float getSplitPace() {
    return (Float) getRawValue(ValueType.SPLIT_PACE);
  }

  public float getSplitSpeed() {
    return getFloatValueOrZero(ValueType.SPLIT_SPEED);
  }

  public int getStepRate() {
    return (Integer) getRawValue(ValueType.STEPRATE);
  }

  public float getTestResult() {
    return (Float) getRawValue(ValueType.TEST_RESULT);
  }

  public long getTimestamp() {
    return (Long) getRawValue(ValueType.TIMESTAMP);
  }

  public int getTimeInZone(int zone) {
    // Zones 0 to 4 map to the five time-in-zone keys. Zone 5 and any other number, including
    // negatives, return -1 without touching the map.
    switch (zone) {
      case 0:
        return (Integer) getRawValue(ValueType.TIME_IN_LIGHT_ZONE);
      case 1:
        return (Integer) getRawValue(ValueType.TIME_IN_FATBURN_ZONE);
      case 2:
        return (Integer) getRawValue(ValueType.TIME_IN_CARDIO_ZONE);
      case 3:
        return (Integer) getRawValue(ValueType.TIME_IN_INTENSE_ZONE);
      case 4:
        return (Integer) getRawValue(ValueType.TIME_IN_MAXIMUM_ZONE);
      default:
      case 5:
        return -1;
    }
  }

  public float getVo2() {
    return (Float) getRawValue(ValueType.VO2);
  }

  public int getSignalQuality() {
    return (Integer) getRawValue(ValueType.SIGNAL_QUALITY);
  }


  public Location getFilteredLocation() {
    // Like getRawLocation, this returns null rather than an invalidValue when no filtered location
    // is stored.
    return (Location) values.get(ValueType.LOCATION_FILTERED);
  }

  public int getRepetitionCount() {
    return (Integer) getRawValue(ValueType.REPETITION_COUNT);
  }

  public void removeInvalidValues() {
    // This iterator supports remove and tolerates concurrent writes, so pruning can run while
    // other threads set values.
    Iterator<Map.Entry<ValueType, Object>> iterator = values.entrySet().iterator();
    while (iterator.hasNext()) {
      final Map.Entry<ValueType, Object> next = iterator.next();
      // The ValueType decides invalidity for its own value. After this pass, hasValue is true only
      // for entries that passed that check.
      if (next.getKey().isValueInvalid(next.getValue())) {
        iterator.remove();
      }
    }
  }

  public void removeValue(final ValueType value) {
    // Removing a key that is absent is a no-op. Afterwards the getter returns the invalidValue
    // again.
    values.remove(value);
  }

  public void removeValues(final Collection<ValueType> valuesToRemove) {
    for (ValueType valueType : valuesToRemove) {
      values.remove(valueType);
    }
  }

  public void setAvgCyclingCadence(final int avgCyclingCadence) {
    values.put(ValueType.AVG_CYCLING_CADENCE, avgCyclingCadence);
  }

  public void setAvgPace(final float avgPace) {
    values.put(ValueType.AVG_PACE, avgPace);
  }

  public void setAvgSpeed(final float avgSpeed) {
    values.put(ValueType.AVG_SPEED, avgSpeed);
  }

  public void setAvgHr(final int avgHr) {
    values.put(ValueType.AVG_HR, avgHr);
  }

  public void setAvgHrZone(final int avgHrZone) {
    values.put(ValueType.AVG_HR_ZONE, avgHrZone);
  }

  public void setAvgStepRate(final int avgStepRate) {
    values.put(ValueType.AVG_STEPRATE, avgStepRate);
  }

  public void setBattery(final int battery) {
    values.put(ValueType.BATTERY, battery);
  }

  public void setCalories(final int calories) {
    values.put(ValueType.CALORIES, calories);
  }

  public void setCaloriesRate(final float caloriesRate) {
    values.put(ValueType.CALORIESRATE, caloriesRate);
  }

  public void setCountdown(final long countdown) {
    values.put(ValueType.COUNTDOWN, countdown);
  }

  public void setCyclingCadence(final int cyclingCadence) {
    values.put(ValueType.CYCLING_CADENCE, cyclingCadence);
  }

  public void setDuration(final long duration) {
    values.put(ValueType.DURATION, duration);
  }

  public void setDistance(final double distance) {
    values.put(ValueType.DISTANCE, distance);
  }

  public void setFbCoachFitnessLevelClass(final int fitnessLevelClass) {
    values.put(ValueType.FB_COACH_FITNESS_LEVEL_CLASS, fitnessLevelClass);
  }

  public void setFbCoachFitnessLevelIncrease28d(final int fitnessLevelIncrease28d) {
    values.put(ValueType.FB_COACH_FITNESS_LEVEL_INCREASE_28D, fitnessLevelIncrease28d);
  }

  public void setFbCoachVo2Max(final double vo2Max) {
    values.put(ValueType.FB_COACH_VO2MAX, vo2Max);
  }

  public void setFbCoachFeedbackPhraseNumber(final int fbCoachFeedbackPhraseNumber) {
    values.put(ValueType.FB_COACH_FEEDBACK_PHRASE_NUMBER, fbCoachFeedbackPhraseNumber);
  }

  public void setFbCoachRecommendationExceededBy(final int fbCoachRecommendationExceededBy) {
    values.put(ValueType.FB_COACH_RECOMMENDATION_EXCEEDED_BY, fbCoachRecommendationExceededBy);
  }

  public void setFbEteMaximalMet(final float maximalMet) {
    values.put(ValueType.FB_ETE_MAXIMAL_MET, maximalMet);
  }

  public void setFbEteTrainingLoadPeak(final double trainingLoadPeak) {
    values.put(ValueType.FB_ETE_TRAINING_LOAD_PEAK, trainingLoadPeak);
  }

  public void setFbEteTrainingEffect(final float trainingEffect) {
    values.put(ValueType.FB_ETE_TRAINING_EFFECT, trainingEffect);
  }

  public void setFbEteResourceRecovery(final int resourceRecovery) {
    values.put(ValueType.FB_ETE_RESOURCE_RECOVERY, resourceRecovery);
  }

  public void setFbEtePhraseNumber(final int phraseNumber) {
    values.put(ValueType.FB_ETE_PHRASE_NUMBER, phraseNumber);
  }

  public void setFilteredLocation(final Location filteredLocation) {
    // Stores a fresh Location built from the argument, so later changes to the caller's object do
    // not alter this snapshot.
    values.put(ValueType.LOCATION_FILTERED, new Location(filteredLocation));
  }

  public void setFitOk(final boolean fitOk) {
    values.put(ValueType.FIT_OK, fitOk);
  }

  public void setGpsDistance(final double gpsDistance) {
    values.put(ValueType.GPS_DISTANCE, gpsDistance);
  }

  public void setGpsState(final int gpsState) {
    values.put(ValueType.GPS_STATE, gpsState);
  }

  public void setHeadsetIdentity(final HeadsetIdentity headsetIdentity) {
    values.put(ValueType.HEADSET_IDENTITY, headsetIdentity);
  }

  public void setHeadsetVersion(final String headsetVersion) {
    values.put(ValueType.HEADSET_VERSION, headsetVersion);
  }

  public void setHeadsetLanguage(final int language) {
    values.put(ValueType.HEADSET_LANGUAGE, language);
  }

  public void setHeadsetConnectionState(final IHeadsetData.STATE headsetConnectionStatus) {
    values.put(ValueType.HEADSET_CONNECTION_STATUS, headsetConnectionStatus);
  }

  public void setSecondaryEarbudConnectionState(final IHeadsetData.STATE earbudConnectionStatus) {
    values.put(ValueType.HEADSET_SECONDARY_EARBUD_CONNECTION_STATUS, earbudConnectionStatus);
  }

  public void setHeadsetSerial(final String headsetSerial) {
    values.put(ValueType.HEADSET_SERIAL, headsetSerial);
  }

  public void setHeadsetPid(final int pid) {
    values.put(ValueType.HEADSET_PID, pid);
  }

  /**
   * There is no getter for this key, so readers detect the change only through hasValue or
   * getKeys. Each call replaces the previous marker.
   */
  public void markHeadsetCapabilitiesChanged() {
    // a new object is created each time, so two such values never compare as equal
    values.put(ValueType.HEADSET_CAPABILITIES_CHANGED, new Object());
  }

  public void setHr(final int hr) {
    values.put(ValueType.HR, hr);
  }

  public void setHrZone(final int hrZone) {
    values.put(ValueType.HR_ZONE, hrZone);
  }

  public void setHsDistance(final double hsDistance) {
    values.put(ValueType.HS_DISTANCE, hsDistance);
  }

  public void setIntervalProgress(final SessionProgress intervalProgress) {
    values.put(ValueType.SESSION_INTERVAL_PROGRESS, intervalProgress);
  }

  public void setMaxCyclingCadence(final int maxCyclingCadence) {
    values.put(ValueType.MAX_CYCLING_CADENCE, maxCyclingCadence);
  }

  public void setMaxHr(final int maxHr) {
    values.put(ValueType.MAX_HR, maxHr);
  }

  public void setMaxHrZone(final int maxHrZone) {
    values.put(ValueType.MAX_HR_ZONE, maxHrZone);
  }

  public void setMaxPace(final float maxPace) {
    values.put(ValueType.MAX_PACE, maxPace);
  }

  public void setMaxSpeed(final float maxSpeed) {
    values.put(ValueType.MAX_SPEED, maxSpeed);
  }

  public void setMaxStepRate(final int maxStepRate) {
    values.put(ValueType.MAX_STEPRATE, maxStepRate);
  }

  public void setMinCyclingCadence(final int minCyclingCadence) {
    values.put(ValueType.MIN_CYCLING_CADENCE, minCyclingCadence);
  }

  public void setMinHr(final int minHr) {
    values.put(ValueType.MIN_HR, minHr);
  }

  public void setMinHrZone(final int minHrZone) {
    values.put(ValueType.MIN_HR_ZONE, minHrZone);
  }

  public void setMinPace(final float minPace) {
    values.put(ValueType.MIN_PACE, minPace);
  }

  public void setMinSpeed(final float minSpeed) {
    values.put(ValueType.MIN_SPEED, minSpeed);
  }

  public void setMinStepRate(final int minStepRate) {
    values.put(ValueType.MIN_STEPRATE, minStepRate);
  }

  public void setPace(final float pace) {
    values.put(ValueType.PACE, pace);
  }

  public void setRawLocation(final Location rawLocation) {
    // Copies the Location for the same reason as setFilteredLocation.
    values.put(ValueType.LOCATION_RAW, new Location(rawLocation));
  }

  public void setRepetitionCount(final int repetitionCount) {
    values.put(ValueType.REPETITION_COUNT, repetitionCount);
  }

  public void setSessionId(final long sessionId) {
    values.put(ValueType.SESSION_ID, sessionId);
  }

  public void setSessionResultType(final FitnessTestResultCalculator.ResultType resultType) {
    values.put(ValueType.SESSION_RESULT_TYPE, resultType);
  }

  public void setSessionState(final SessionState sessionState) {
    // Null cannot be stored in the map, so passing null clears the state instead. getSessionState
    // then returns the invalidValue.
    if (sessionState != null) {
      values.put(ValueType.SESSION_STATE, sessionState);
    } else {
      values.remove(ValueType.SESSION_STATE);
    }
  }

  public void setSessionTrack(final int sessionTrack) {
    values.put(ValueType.SESSION_TRACK, sessionTrack);
  }

  public void setSpeed(final float speed) {
    values.put(ValueType.SPEED, speed);
  }

  public void setSplitPace(final float splitPace) {
    values.put(ValueType.SPLIT_PACE, splitPace);
  }

  public void setSplitSpeed(final float splitSpeed) {
    values.put(ValueType.SPLIT_SPEED, splitSpeed);
  }

  public void setStepRate(final int stepRate) {
    values.put(ValueType.STEPRATE, stepRate);
  }

  public void setTestResult(final float testResult) {
    values.put(ValueType.TEST_RESULT, testResult);
  }

  public void setTimestamp(final long timestamp) {
    values.put(ValueType.TIMESTAMP, timestamp);
  }

  public void setTimeInZone(int zone, int progress) {
    // Uses the same 0 to 4 mapping as getTimeInZone. Any other zone number is silently ignored and
    // nothing is stored.
    switch (zone) {
      case 0:
          values.put(ValueType.TIME_IN_LIGHT_ZONE, progress);
        break;
      case 1:
          values.put(ValueType.TIME_IN_FATBURN_ZONE, progress);
        break;
      case 2:
          values.put(ValueType.TIME_IN_CARDIO_ZONE, progress);
        break;
      case 3:
          values.put(ValueType.TIME_IN_INTENSE_ZONE, progress);
        break;
      case 4:
          values.put(ValueType.TIME_IN_MAXIMUM_ZONE, progress);
        break;
    }
  }

  public void setVo2(final float vo2) {
    values.put(ValueType.VO2, vo2);
  }

  public void setSignalQuality(final int signalQuality) {
    values.put(ValueType.SIGNAL_QUALITY, signalQuality);
  }

  @Override
  public String toString() {
    // Each entry becomes a line like "\n  HR:120". The order follows the map's iteration, not the
    // enum order.
    StringBuilder stringBuilder = new StringBuilder();
    for (ValueType key : getKeys()) {
      stringBuilder.append("\n  ").append(key.name()).append(":").append(values.get(key));
    }
    return stringBuilder.toString();
  }


  /**
   * Copies the values from a given SessionMetrics-object to this SessionMetrics-object (overwrites any previous values).
   * @param source The source of the values to be copied (non-null)
   */
  public void copyFrom(SessionMetrics source) {
    // Keys present here but missing from the source are left untouched, so this merges rather than
    // replaces.
    for (final ValueType key : source.getKeys()) {
      Object val = source.values.get(key);
      // The value can be null if another thread removed the key after the key set was read.
      // Skipping it avoids a put of null, which the map would reject.
      if (key != null && val != null) {
        values.put(key, val);
      }
    }
  }


  /**
   * Reports presence only: a value stored but flagged invalid still counts until
   * removeInvalidValues runs.
   */
  public boolean hasValue(ValueType valueType) {
    return values.containsKey(valueType);
  }

  public Number getNumber(ValueType valueType) {
    // isInstance is false both for an absent key and for non-numeric values such as Location,
    // String or an enum. Unlike the typed getters, there is no invalidValue fallback here.
    if (Number.class.isInstance(values.get(valueType))) {
      return (Number) values.get(valueType);
    }

    // Callers must check hasValue, and that the key holds a number, before calling this if they
    // want to avoid the exception.
    throw new IllegalArgumentException("cannot get a Number for a " + valueType.name());
  }

  public static boolean anyHasValue(ValueType valueType, List<SessionMetrics> sessionMetricsList) {
    // Returns at the first instance that has the key. An empty list yields false.
    for (int i = 0; i < sessionMetricsList.size(); i++) {
      if (sessionMetricsList.get(i).hasValue(valueType)) {
        return true;
      }
    }

    return false;
  }

  // -5000.0 marks an unknown altitude
  public static boolean anyHasFilteredAltitude(List<SessionMetrics> sessionMetricsList) {
    for (int i = 0; i < sessionMetricsList.size(); i++) {
      SessionMetrics m = sessionMetricsList.get(i);
      // The hasValue check comes first because getFilteredLocation returns null when nothing is
      // stored. The altitude is compared exactly against the marker, so any other value, even one
      // very close to it, counts as known.
      if (m.hasValue(ValueType.LOCATION_FILTERED) && m.getFilteredLocation().getAltitude() != -5000.0) {
        return true;
      }
    }

    return false;
  }
}

/*
 * Maps the app's activity types to Endomondo sport ids. Each constant holds the numeric id sent as
 * the sport parameter of an upload, along with the app activity types it stands for. parse walks
 * the constants in declaration order and returns the first one holding an activity type of exactly
 * the same runtime class. If none matches, it falls back to OTHER.
 */
package com.britetix.sport.core.model.sportscommunity.endomondo;

import com.britetix.sport.core.model.session.activitytype.ActivityTypeCooperTest;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCooperTreadmillTest;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCrossTraining;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCustom;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCycling;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeFitnessLevelTest;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeHiking;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeNone;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeRunning;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeRunningTreadmill;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeSkating;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeSkiing;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeSpinning;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeWalking;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeWalkingTreadmill;
import com.britetix.sport.core.model.session.activitytype.IActivityType;

public enum EndomondoActivities {

    /**
     * Running and the three test activity types are all sent as sport 0.
     */
    RUNNING(0, new ActivityTypeRunning(), new ActivityTypeCooperTest(), new ActivityTypeCooperTreadmillTest(), new ActivityTypeFitnessLevelTest()),
    /**
     * Many constants hold only ActivityTypeNone. Because parse stops at the first match, an
     * ActivityTypeNone input always maps to CYCLING_TRANSPORTATION (id 1), and the later
     * ActivityTypeNone constants are never returned by parse.
     */
    CYCLING_TRANSPORTATION(1, new ActivityTypeNone()),
    CYCLING_SPORT(2, new ActivityTypeCycling()),
    MOUNTAIN_BIKING(3, new ActivityTypeNone()),
    SKATING(4, new ActivityTypeSkating()),
    ROLLER_SKIING(5, new ActivityTypeNone()),
    SKIING_CROSS_COUNTRY(6, new ActivityTypeSkiing()),
    SKIING_DOWNHILL(7, new ActivityTypeNone()),
    SNOWBOARDING(8, new ActivityTypeNone()),
    KAYAKING(9, new ActivityTypeNone()),
    KITE_SURFING(10, new ActivityTypeNone()),
    ROWING(11, new ActivityTypeNone()),
    SAILING(12, new ActivityTypeNone()),
    WINDSURFING(13, new ActivityTypeNone()),
    FITNESS_WALKING(14, new ActivityTypeNone()),
    GOLFING(15, new ActivityTypeNone()),
    HIKING(16, new ActivityTypeHiking()),
    ORIENTEERING(17, new ActivityTypeNone()),
    WALKING(18, new ActivityTypeWalking()),
    RIDING(19, new ActivityTypeNone()),
    SWIMMING(20, new ActivityTypeNone()),
    SPINNING(21, new ActivityTypeSpinning()),
    /**
     * OTHER is both the match for ActivityTypeCustom and the fallback for unlisted types.
     */
    OTHER(22, new ActivityTypeCustom()),
    AEROBICS(23, new ActivityTypeNone()),
    BADMINTON(24, new ActivityTypeNone()),
    BASEBALL(25, new ActivityTypeNone()),
    BASKETBALL(26, new ActivityTypeNone()),
    BOXING(27, new ActivityTypeNone()),
    STAIR_CLIMBING(28, new ActivityTypeNone()),
    CRICKET(29, new ActivityTypeNone()),
    /**
     * CROSSFIT below holds the same class, but CROSS_TRAINING is declared first, so
     * ActivityTypeCrossTraining always maps to 30 and never to 87.
     */
    CROSS_TRAINING(30, new ActivityTypeCrossTraining()),
    DANCING(31, new ActivityTypeNone()),
    FENCING(32, new ActivityTypeNone()),
    AMERICAN_FOOTBALL(33, new ActivityTypeNone()),
    RUGBY(34, new ActivityTypeNone()),
    SOCCER(35, new ActivityTypeNone()),
    HANDBALL(36, new ActivityTypeNone()),
    HOCKEY(37, new ActivityTypeNone()),
    PILATES(38, new ActivityTypeNone()),
    POLO(39, new ActivityTypeNone()),
    SCUBA_DIVING(40, new ActivityTypeNone()),
    SQUASH(41, new ActivityTypeNone()),
    TABLE_TENNIS(42, new ActivityTypeNone()),
    TENNIS(43, new ActivityTypeNone()),
    BEACH_VOLLEY(44, new ActivityTypeNone()),
    VOLLEYBALL(45, new ActivityTypeNone()),
    WEIGHT_TRAINING(46, new ActivityTypeNone()),
    YOGA(47, new ActivityTypeNone()),
    MARTIAL_ARTS(48, new ActivityTypeNone()),
    GYMNASTICS(49, new ActivityTypeNone()),
    STEP_COUNTER(50, new ActivityTypeNone()),
    /**
     * Ids are given explicitly and jump from 50 to 87, 88 and 94, so neither ordinal() nor
     * position can stand in for the id.
     */
    CROSSFIT(87, new ActivityTypeCrossTraining()),
    TREADMILL_RUNNING(88, new ActivityTypeRunningTreadmill()),
    TREADMILL_WALKING(94, new ActivityTypeWalkingTreadmill()),
    ;


    private final int endomondoId;
    /**
     * Only the runtime class of these instances is used, by parse.
     */
    private final IActivityType[] activityTypes;

    EndomondoActivities(int endomondoId, IActivityType... activityTypes) {
        this.endomondoId = endomondoId;
        this.activityTypes = activityTypes;
    }

    /**
     * A null activityType throws NullPointerException from getClass().
     */
    public static EndomondoActivities parse(IActivityType activityType) {
        for (EndomondoActivities activity : values()) {
            for (IActivityType type : activity.activityTypes) {
                // The comparison is by exact class, so a subclass of a listed type does not match
                // and ends up as OTHER.
                if (type.getClass().equals(activityType.getClass())) {
                    return activity;
                }
            }
        }

        return OTHER;
    }

    public int getEndomondoId() {
        return endomondoId;
    }
}

/*
 * Translates between integer codes and target type classes in both directions: createTargetType
 * returns a fresh instance for a code, and mapToInt returns the code of an instance or class.
 * Codes run from 1 to 15, with 13 unused. An unknown code gives null, while null or an unlisted
 * class gives 0. Both methods must list the same pairs so that a mapped code recreates the same
 * class.
 */
package com.britetix.sport.core.model.session.targettype;

public class TargetTypeFactory {

    public ITargetType createTargetType(int type) {
        ITargetType targetType = null;
        // Any code without a case, including 0 and 13, falls through and leaves the result null.
        switch (type) {
            case 1: {
                targetType = new TargetTypeCadence();
                break;
            }
            case 2: {
                targetType = new TargetTypeCalorie();
                break;
            }
            case 3: {
                targetType = new TargetTypeCircuitTraining();
                break;
            }
            case 4: {
                targetType = new TargetTypeDistance();
                break;
            }
            case 5: {
                targetType = new TargetTypeDuration();
                break;
            }
            case 6: {
                targetType = new TargetTypeFitnessLevelTest();
                break;
            }
            case 7: {
                targetType = new TargetTypeHeartRate();
                break;
            }
            case 8: {
                targetType = new TargetTypeHeartRateZone();
                break;
            }
            case 9: {
                targetType = new TargetTypeInterval();
                break;
            }
            case 10: {
                targetType = new TargetTypeJustTrackMe();
                break;
            }
            case 11: {
                targetType = new TargetTypePace();
                break;
            }
            case 12: {
                targetType = new TargetTypeRepetitions();
                break;
            }
            case 14: {
                targetType = new TargetTypeTrainingEffect();
                break;
            }
            case 15: {
                targetType = new TargetTypeRecommendedWorkout();
                break;
            }
        }
        return targetType;
    }

    public int mapToInt(ITargetType targetType) {
        // An instance maps by its runtime class; null is cast so that the Class overload is
        // chosen, which returns 0.
        return targetType != null ? mapToInt(targetType.getClass()) : mapToInt((Class<? extends ITargetType>) null);
    }

    public int mapToInt(Class<? extends ITargetType> secondAsset) {

        int type = 0;

        // Class objects are compared with ==, so only exact classes match and a subclass of a
        // listed type gets 0. For example, TargetTypeDuration.class gives 5, and
        // createTargetType(5) builds a new TargetTypeDuration.
        if (secondAsset == null)
            type = 0;

        else if (secondAsset == TargetTypeCadence.class)
            type = 1;
        else if (secondAsset == TargetTypeCalorie.class)
            type = 2;
        else if (secondAsset == TargetTypeCircuitTraining.class)
            type = 3;
        else if (secondAsset == TargetTypeDistance.class)
            type = 4;
        else if (secondAsset == TargetTypeDuration.class)
            type = 5;
        else if (secondAsset == TargetTypeFitnessLevelTest.class)
            type = 6;
        else if (secondAsset == TargetTypeHeartRate.class)
            type = 7;
        else if (secondAsset == TargetTypeHeartRateZone.class)
            type = 8;
        else if (secondAsset == TargetTypeInterval.class)
            type = 9;
        else if (secondAsset == TargetTypeJustTrackMe.class)
            type = 10;
        else if (secondAsset == TargetTypePace.class)
            type = 11;
        else if (secondAsset == TargetTypeRepetitions.class)
            type = 12;
        else if (secondAsset == TargetTypeTrainingEffect.class)
            type = 14;
        else if (secondAsset == TargetTypeRecommendedWorkout.class)
            type = 15;

        // Here 0 means no mapping, and createTargetType(0) returns null, which closes the round
        // trip.
        return type;
    }


}

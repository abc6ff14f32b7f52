/*
 * Maps int codes 1 to 20 to the concrete activity type classes in both directions:
 * createActivityType builds a new instance for a code, and mapToInt returns the code for an
 * instance or a class. The switch and the chain of class checks are separate tables, so a new type
 * needs an entry in both for a round trip to hold; as written, each of the 20 codes maps back to
 * itself.
 */
package com.britetix.sport.core.model.session.activitytype;

public class ActivityTypeFactory {
    /**
     * Each call returns a new object, so state such as an ActivityTypeCustom name is not carried
     * by the code: 4 gives a custom type whose name is empty.
     */
    public IActivityType createActivityType(int activityType) {
        switch (activityType) {
            case 20:
                return new ActivityTypeNone();

            case 17:
                return new ActivityTypeWalking();
            case 6:
                return new ActivityTypeHiking();
            case 4:
                return new ActivityTypeCustom();
            case 18:
                return new ActivityTypeWalkingTreadmill();
            case 8:
                return new ActivityTypeResting();

            case 9:
                return new ActivityTypeRestingHeartrateTest();
            case 7:
                return new ActivityTypeOrthostaticHeartrateTest();
            case 5:
                return new ActivityTypeFitnessLevelTest();
            case 3:
                return new ActivityTypeCrossTraining();

            case 12:
                return new ActivityTypeRunning();
            case 13:
                return new ActivityTypeRunningTreadmill();
            case 1:
                return new ActivityTypeCooperTest();
            case 2:
                return new ActivityTypeCooperTreadmillTest();
            case 10:
                return new ActivityTypeRockportTest();
            case 11:
                return new ActivityTypeRockportTreadmillTest();

            case 14:
                return new ActivityTypeSkating();
            case 15:
                return new ActivityTypeSkiing();
            case 19:
                return new ActivityTypeCycling();
            case 16:
                return new ActivityTypeSpinning();

            // Code 0, negative codes and codes above 20 yield null, which
            // SessionDefinitionFactoryImpl passes on to its callers.
            default:
                return null;
        }
    }

    public int mapToInt(IActivityType activityType) {
        if (activityType != null) {
            return mapToInt(activityType.getClass());
        } else {
            // The cast is needed to pick the Class overload for a null argument, which then
            // returns 0.
            return mapToInt((Class<? extends IActivityType>)null);
        }
    }

    /**
     * Compares exact class identity, not instanceof, so an ActivityTypeRunningTreadmill maps to 13
     * rather than its parent's 12, and an unlisted subclass maps to 0 just as null does.
     */
    public int mapToInt(Class<? extends IActivityType> activityTypeClass) {

        if (activityTypeClass == null) {
            return 0;
        }

        if(activityTypeClass == ActivityTypeCooperTest.class){
            return 1;
        }
        if(activityTypeClass == ActivityTypeCooperTreadmillTest.class){
            return 2;
        }
        if(activityTypeClass == ActivityTypeCrossTraining.class){
            return 3;
        }
        if(activityTypeClass == ActivityTypeCustom.class){
            return 4;
        }
        if(activityTypeClass == ActivityTypeFitnessLevelTest.class){
            return 5;
        }
        if(activityTypeClass == ActivityTypeHiking.class){
            return 6;
        }
        if(activityTypeClass == ActivityTypeOrthostaticHeartrateTest.class){
            return 7;
        }
        if(activityTypeClass == ActivityTypeResting.class){
            return 8;
        }
        if(activityTypeClass == ActivityTypeRestingHeartrateTest.class){
            return 9;
        }
        if(activityTypeClass == ActivityTypeRockportTest.class){
            return 10;
        }
        if(activityTypeClass == ActivityTypeRockportTreadmillTest.class){
            return 11;
        }
        if(activityTypeClass == ActivityTypeRunning.class){
            return 12;
        }
        if(activityTypeClass == ActivityTypeRunningTreadmill.class){
            return 13;
        }
        if(activityTypeClass == ActivityTypeSkating.class){
            return 14;
        }
        if(activityTypeClass == ActivityTypeSkiing.class){
            return 15;
        }
        if(activityTypeClass == ActivityTypeSpinning.class){
            return 16;
        }
        if(activityTypeClass == ActivityTypeWalking.class){
            return 17;
        }
        if(activityTypeClass == ActivityTypeWalkingTreadmill.class){
            return 18;
        }
        if(activityTypeClass == ActivityTypeCycling.class){
            return 19;
        }
        if(activityTypeClass == ActivityTypeNone.class){
            return 20;
        }
        else{
            return 0;
        }
    }
}

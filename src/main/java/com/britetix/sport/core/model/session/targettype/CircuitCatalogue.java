/*
 * Builds, once when the class is loaded, a fixed map from circuit IDs to predefined circuit
 * trainings, and hands out clones of them. Each circuit is an ordered list of exercises, each with
 * either a duration target or a repetition target. Some circuits also set a number of sets and a
 * rest time between sets. Display names are kept in a separate map of string resources keyed by
 * the same IDs. The static helpers build or extend circuits from exercise IDs, using each
 * exercise's default target from ExerciseCatalogue.
 */
package com.britetix.sport.core.model.session.targettype;

import com.britetix.sport.BuildConfig;
import com.britetix.sport.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Catalogue of standard circuits.
 *
 */
@SuppressWarnings("UnusedDeclaration")
public class CircuitCatalogue {
    /**
     * Declaration order matters: getCatalogue walks these values in this order, so reordering
     * constants reorders the catalogue list callers receive.
     */
    public enum ID {
        BRITETIX_CIRCUIT_1,
        BRITETIX_CIRCUIT_2,
        BRITETIX_CIRCUIT_3,
        BRITETIX_CIRCUIT_4,
        BRITETIX_CIRCUIT_5,
        BRITETIX_CIRCUIT_6,
        BRITETIX_CIRCUIT_7,
        BRITETIX_CIRCUIT_8,
        BRITETIX_CIRCUIT_9,
        BRITETIX_CIRCUIT_10,
        BRITETIX_CIRCUIT_11,
        BRITETIX_CIRCUIT_12,
        BRITETIX_CIRCUIT_13,
        BRITETIX_CIRCUIT_ALL_EXERCISES;

        /**
         * values() allocates a new array on every call, so the array is cached once. types()
         * returns this shared array itself, so callers must not write into it, or the iteration
         * order changes for everyone.
         */
        private static final ID[] TYPES = ID.values();

        public static ID[] types() {
            return TYPES;
        }
    }

    /**
     * Every ID has a name here, including BRITETIX_CIRCUIT_ALL_EXERCISES, even in builds where that
     * circuit is never put into sCatalogue.
     */
    private static final Map<ID, Integer> sPredefinedCircuitNames = new HashMap<ID, Integer>() {{
        // The double-brace initialiser creates an anonymous HashMap subclass and fills it once
        // when the class is loaded; no other code writes to this map.
        put(ID.BRITETIX_CIRCUIT_1, R.string.ct_circuit_name_1);
        put(ID.BRITETIX_CIRCUIT_2, R.string.ct_circuit_name_2);
        put(ID.BRITETIX_CIRCUIT_3, R.string.ct_circuit_name_3);
        put(ID.BRITETIX_CIRCUIT_4, R.string.ct_circuit_name_4);
        put(ID.BRITETIX_CIRCUIT_5, R.string.ct_circuit_name_5);
        put(ID.BRITETIX_CIRCUIT_6, R.string.ct_circuit_name_6);
        put(ID.BRITETIX_CIRCUIT_7, R.string.ct_circuit_name_7);
        put(ID.BRITETIX_CIRCUIT_8, R.string.ct_circuit_name_8);
        put(ID.BRITETIX_CIRCUIT_9, R.string.ct_circuit_name_9);
        put(ID.BRITETIX_CIRCUIT_10, R.string.ct_circuit_name_10);
        put(ID.BRITETIX_CIRCUIT_11, R.string.ct_circuit_name_11);
        put(ID.BRITETIX_CIRCUIT_12, R.string.ct_circuit_name_12);
        put(ID.BRITETIX_CIRCUIT_13, R.string.ct_circuit_name_13);
        put(ID.BRITETIX_CIRCUIT_ALL_EXERCISES, R.string.ct_circuit_name_all_exercises);
    }};

    /**
     * Written only by the static block below. It holds entries for BRITETIX_CIRCUIT_1 to
     * BRITETIX_CIRCUIT_13, and for BRITETIX_CIRCUIT_ALL_EXERCISES only when the build flags at the
     * end of that block allow it.
     */
    private static Map<ID, TargetTypeCircuitTraining> sCatalogue;

    static {
        sCatalogue = new HashMap<>();

        // The single variable c is reused for every circuit. Each put stores the current instance,
        // so c must be reassigned to a fresh TargetTypeCircuitTraining before the next circuit's
        // adds; otherwise those adds would append to a circuit already in the map.
        TargetTypeCircuitTraining c = new TargetTypeCircuitTraining();
        // Items run in insertion order, and a REST entry with a duration target is added
        // explicitly between exercises. This circuit alternates five exercises with rests and ends
        // on an exercise, giving 11 entries.
        c.add(ExerciseCatalogue.ID.HIGH_KNEES_RUNNING, new TargetTypeDuration(30));
        c.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration(10));
        c.add(ExerciseCatalogue.ID.SQUATS, new TargetTypeRepetitions(20));
        c.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration(10));
        c.add(ExerciseCatalogue.ID.PUSH_UPS, new TargetTypeRepetitions(10));
        c.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration(10));
        c.add(ExerciseCatalogue.ID.PLANK, new TargetTypeDuration(20));
        c.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration(10));
        c.add(ExerciseCatalogue.ID.BUTT_KICKERS, new TargetTypeDuration(30));
        c.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration(10));
        c.add(ExerciseCatalogue.ID.CRUNCHES, new TargetTypeRepetitions(20));
        sCatalogue.put(ID.BRITETIX_CIRCUIT_1, c);

        c = new TargetTypeCircuitTraining();
        c.add(ExerciseCatalogue.ID.HIGH_KNEES_RUNNING, new TargetTypeDuration(30));
        c.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration(10));
        c.add(ExerciseCatalogue.ID.SQUATS, new TargetTypeRepetitions(20));
        c.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration(10));
        c.add(ExerciseCatalogue.ID.KETTLE_BELL_SWINGS, new TargetTypeDuration(30));
        c.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration(10));
        c.add(ExerciseCatalogue.ID.JUMPING_BURPEES, new TargetTypeRepetitions(10));
        c.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration(10));
        c.add(ExerciseCatalogue.ID.LUNGES, new TargetTypeRepetitions(20));
        c.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration(10));
        c.add(ExerciseCatalogue.ID.FROG_JUMPS, new TargetTypeRepetitions(10));
        c.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration(10));
        // The circuit ends on the same exercise it started with. That is a separate, independent
        // entry, because add appends rather than merging with an earlier one.
        c.add(ExerciseCatalogue.ID.HIGH_KNEES_RUNNING, new TargetTypeDuration(30));
        sCatalogue.put(ID.BRITETIX_CIRCUIT_2, c);

        c = new TargetTypeCircuitTraining();
        c.add(ExerciseCatalogue.ID.CRUNCHES, new TargetTypeRepetitions(20));
        c.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration(10));
        c.add(ExerciseCatalogue.ID.BACK_EXTENSION, new TargetTypeRepetitions(20));
        c.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration(10));
        c.add(ExerciseCatalogue.ID.PLANK, new TargetTypeDuration(20));
        c.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration(10));
        c.add(ExerciseCatalogue.ID.SIDE_PLANK, new TargetTypeDuration(20));
        c.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration(10));
        c.add(ExerciseCatalogue.ID.SIDE_PLANK, new TargetTypeDuration(20));
        c.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration(10));
        c.add(ExerciseCatalogue.ID.CRUNCHES, new TargetTypeRepetitions(20));
        c.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration(10));
        c.add(ExerciseCatalogue.ID.TWISTING_CRUNCHES, new TargetTypeRepetitions(20));
        sCatalogue.put(ID.BRITETIX_CIRCUIT_3, c);

        c = new TargetTypeCircuitTraining();
        // This circuit has no REST entries at all, so its seven exercises follow one another
        // directly.
        c.add(ExerciseCatalogue.ID.PUSH_UPS, new TargetTypeRepetitions(10));
        c.add(ExerciseCatalogue.ID.PLANK, new TargetTypeDuration(20));
        c.add(ExerciseCatalogue.ID.PUSH_UP_AND_ROTATION, new TargetTypeRepetitions(10));
        c.add(ExerciseCatalogue.ID.SIDE_PLANK, new TargetTypeDuration(20));
        c.add(ExerciseCatalogue.ID.CHAIR_TRICEP_DIPS, new TargetTypeRepetitions(10));
        c.add(ExerciseCatalogue.ID.SIDE_PLANK, new TargetTypeDuration(20));
        c.add(ExerciseCatalogue.ID.MOUNTAIN_CLIMBERS, new TargetTypeDuration(20));
        sCatalogue.put(ID.BRITETIX_CIRCUIT_4, c);

        c = new TargetTypeCircuitTraining();
        c.add(ExerciseCatalogue.ID.JUMPING_JACKS, new TargetTypeDuration(30));
        c.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration(10));
        c.add(ExerciseCatalogue.ID.SQUATS, new TargetTypeRepetitions(20));
        c.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration(10));
        c.add(ExerciseCatalogue.ID.LUNGES, new TargetTypeRepetitions(20));
        c.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration(10));
        c.add(ExerciseCatalogue.ID.WALL_SIT, new TargetTypeDuration(30));
        c.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration(10));
        c.add(ExerciseCatalogue.ID.REAR_LUNGES, new TargetTypeRepetitions(20));
        c.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration(10));
        c.add(ExerciseCatalogue.ID.JUMPING_BURPEES, new TargetTypeRepetitions(10));
        sCatalogue.put(ID.BRITETIX_CIRCUIT_5, c);

        c = new TargetTypeCircuitTraining();
        c.add(ExerciseCatalogue.ID.WEIGHTED_BACK_SQUATS, new TargetTypeRepetitions(5));
        c.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration(10));
        c.add(ExerciseCatalogue.ID.SQUATS, new TargetTypeRepetitions(10));
        c.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration(10));
        c.add(ExerciseCatalogue.ID.LUNGES, new TargetTypeRepetitions(10));
        c.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration(10));
        c.add(ExerciseCatalogue.ID.JUMPING_BURPEES, new TargetTypeRepetitions(5));
        // Here the list ends with a REST entry of 60, and the lines below also set a rest between
        // sets of 60. The trailing rest is an ordinary item in each pass, separate from that
        // setting.
        c.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration(60));
        // Circuit 6 has 8 entries repeated over 5 sets, so 40 entries are performed in total if
        // every set is completed.
        c.setNumberOfSets(5);
        c.setRestTimeBetweenSets(60);
        sCatalogue.put(ID.BRITETIX_CIRCUIT_6, c);

        c = new TargetTypeCircuitTraining();
        c.add(ExerciseCatalogue.ID.PULL_UPS, new TargetTypeRepetitions(3));
        c.add(ExerciseCatalogue.ID.CRUNCHES, new TargetTypeRepetitions(10));
        c.add(ExerciseCatalogue.ID.DIPS, new TargetTypeRepetitions(6));
        c.add(ExerciseCatalogue.ID.BACK_EXTENSION, new TargetTypeRepetitions(10));
        c.add(ExerciseCatalogue.ID.PUSH_UPS, new TargetTypeRepetitions(9));
        c.add(ExerciseCatalogue.ID.CRUNCHES, new TargetTypeRepetitions(10));
        c.add(ExerciseCatalogue.ID.KETTLE_BELL_SWINGS, new TargetTypeRepetitions(12));
        c.add(ExerciseCatalogue.ID.BACK_EXTENSION, new TargetTypeRepetitions(10));
        c.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration(30));
        c.setNumberOfSets(3);
        c.setRestTimeBetweenSets(30);
        sCatalogue.put(ID.BRITETIX_CIRCUIT_7, c);

        c = new TargetTypeCircuitTraining();
        c.add(ExerciseCatalogue.ID.THRUSTER, new TargetTypeRepetitions(10));
        c.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration(10));
        c.add(ExerciseCatalogue.ID.SQUATS, new TargetTypeRepetitions(20));
        c.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration(10));
        c.add(ExerciseCatalogue.ID.PUSH_UPS, new TargetTypeRepetitions(10));
        c.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration(10));
        c.add(ExerciseCatalogue.ID.KETTLE_BELL_SWINGS, new TargetTypeRepetitions(20));
        c.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration(10));
        c.add(ExerciseCatalogue.ID.JUMPING_BURPEES, new TargetTypeRepetitions(10));
        c.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration(60));
        c.setNumberOfSets(3);
        c.setRestTimeBetweenSets(60);
        sCatalogue.put(ID.BRITETIX_CIRCUIT_8, c);

        c = new TargetTypeCircuitTraining();
        c.add(ExerciseCatalogue.ID.JUMPING_BURPEES, new TargetTypeRepetitions(10));
        c.add(ExerciseCatalogue.ID.SQUATS, new TargetTypeRepetitions(10));
        c.add(ExerciseCatalogue.ID.PUSH_UPS, new TargetTypeRepetitions(10));
        c.add(ExerciseCatalogue.ID.CRUNCHES, new TargetTypeRepetitions(10));
        c.add(ExerciseCatalogue.ID.BACK_EXTENSION, new TargetTypeRepetitions(10));
        c.add(ExerciseCatalogue.ID.JUMPING_JACKS, new TargetTypeRepetitions(20));
        // Only the number of sets is set here; the rest time between sets is left at whatever
        // TargetTypeCircuitTraining starts with.
        c.setNumberOfSets(5);
        sCatalogue.put(ID.BRITETIX_CIRCUIT_9, c);

        c = new TargetTypeCircuitTraining();
        // The same exercise is added twice in a row, giving two separate entries of 5 repetitions
        // each.
        c.add(ExerciseCatalogue.ID.DUMBBELL_SNATCH, new TargetTypeRepetitions(5));
        c.add(ExerciseCatalogue.ID.DUMBBELL_SNATCH, new TargetTypeRepetitions(5));
        c.add(ExerciseCatalogue.ID.WALL_BALL, new TargetTypeRepetitions(5));
        c.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration(20));
        c.setNumberOfSets(10);
        c.setRestTimeBetweenSets(20);
        sCatalogue.put(ID.BRITETIX_CIRCUIT_10, c);

        c = new TargetTypeCircuitTraining();
        c.add(ExerciseCatalogue.ID.BOX_JUMPS, new TargetTypeRepetitions(6));
        c.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration(30));
        c.add(ExerciseCatalogue.ID.LUNGES, new TargetTypeRepetitions(12));
        c.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration(30));
        c.add(ExerciseCatalogue.ID.KETTLE_BELL_SWINGS, new TargetTypeRepetitions(24));
        c.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration(30));
        c.setNumberOfSets(8);
        c.setRestTimeBetweenSets(30);
        sCatalogue.put(ID.BRITETIX_CIRCUIT_11, c);

        c = new TargetTypeCircuitTraining();
        c.add(ExerciseCatalogue.ID.OVERHEAD_PRESS, new TargetTypeRepetitions(5));
        c.add(ExerciseCatalogue.ID.PULL_UPS, new TargetTypeRepetitions(5));
        c.add(ExerciseCatalogue.ID.DIPS, new TargetTypeRepetitions(5));
        c.add(ExerciseCatalogue.ID.DUMBBELL_SNATCH, new TargetTypeRepetitions(5));
        c.add(ExerciseCatalogue.ID.DUMBBELL_SNATCH, new TargetTypeRepetitions(5));
        c.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration(30));
        c.setNumberOfSets(5);
        c.setRestTimeBetweenSets(30);
        sCatalogue.put(ID.BRITETIX_CIRCUIT_12, c);

        c = new TargetTypeCircuitTraining();
        c.add(ExerciseCatalogue.ID.DEADLIFT, new TargetTypeRepetitions(10));
        c.add(ExerciseCatalogue.ID.CLEAN, new TargetTypeRepetitions(8));
        c.add(ExerciseCatalogue.ID.PUSH_PRESS, new TargetTypeRepetitions(6));
        c.add(ExerciseCatalogue.ID.THRUSTER, new TargetTypeRepetitions(4));
        c.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration(60));
        c.setNumberOfSets(6);
        c.setRestTimeBetweenSets(60);
        sCatalogue.put(ID.BRITETIX_CIRCUIT_13, c);

        // The all-exercises circuit exists only when developer features are on and the build is
        // not restricted. In other builds containsCircuit and getCircuit report it as absent,
        // although its name is still mapped.
        if (BuildConfig.developerFeatures && !BuildConfig.restrictedBuild) {
            c = new TargetTypeCircuitTraining();
            List<CircuitTrainingExercise> exercises = ExerciseCatalogue.getExerciseCatalogue();
            int size = exercises.size();
            // Walks the full exercise catalogue in its list order. Every exercise except REST gets
            // its default target followed by a 10-second rest. For example, catalogue entries A,
            // REST, B give A, rest, B, rest, and the removal below leaves A, rest, B.
            for (int i = 0; i < size; i++) {
                CircuitTrainingExercise ex = exercises.get(i);
                if (ex.mId != ExerciseCatalogue.ID.REST) {
                    // The template's own default target object is passed to add, not a clone of
                    // it.
                    c.add(ex.mId, ex.mDefaultTargetType);
                    c.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration(10));
                }
            }
            //Remove final rest
            c.remove(c.size() - 1);
            // Stored only after the trailing rest has been removed, so the circuit ends on an
            // exercise.
            sCatalogue.put(ID.BRITETIX_CIRCUIT_ALL_EXERCISES, c);
        }
    }

    /**
     * Appends one entry whose target is the default target that ExerciseCatalogue.getItem reports
     * for the id; the caller's circuit is changed in place.
     */
    public static void addToCircuit(TargetTypeCircuitTraining c, ExerciseCatalogue.ID id) {
        CircuitTrainingExercise exerciseTemplate = ExerciseCatalogue.getItem(id);
        c.add(id, exerciseTemplate.mDefaultTargetType);
    }

    /**
     * Varargs form that appends in argument order. An empty call leaves the circuit unchanged, and
     * repeated IDs become repeated entries.
     */
    public static void addToCircuit(TargetTypeCircuitTraining c, ExerciseCatalogue.ID... ids) {
        for (ExerciseCatalogue.ID id : ids) {
            CircuitTrainingExercise exerciseTemplate = ExerciseCatalogue.getItem(id);
            c.add(id, exerciseTemplate.mDefaultTargetType);
        }
    }

    /**
     * Same per-id logic as the varargs addToCircuit, applied to a new circuit. With no ids it
     * returns an empty circuit, and the result is not stored in the catalogue.
     */
    public static TargetTypeCircuitTraining buildCircuit(ExerciseCatalogue.ID... ids) {
        TargetTypeCircuitTraining c = new TargetTypeCircuitTraining();
        for (ExerciseCatalogue.ID id : ids) {
            CircuitTrainingExercise exerciseTemplate = ExerciseCatalogue.getItem(id);
            c.add(id, exerciseTemplate.mDefaultTargetType);
        }

        return c;
    }

    /**
     * True only for IDs that the static block put into the map, so BRITETIX_CIRCUIT_ALL_EXERCISES
     * depends on the build flags.
     */
    public static boolean containsCircuit(ID id) {
        return sCatalogue.containsKey(id);
    }

    /**
     * Returns 13 or 14 clones in enum order, skipping absent IDs. The list is built fresh on each
     * call, so adding to or removing from it does not affect the catalogue.
     */
    public static List<TargetTypeCircuitTraining> getCatalogue() {
        List<TargetTypeCircuitTraining> list = new ArrayList<>();

        for (ID id : ID.types()) {
            if (containsCircuit(id)) {
                list.add(getCircuit(id));
            }
        }

        return list;
    }

    /**
     * Returns null for IDs without a circuit; otherwise it hands out c.clone() and never the
     * stored instance itself.
     */
    public static TargetTypeCircuitTraining getCircuit(ID id) {
        TargetTypeCircuitTraining c = sCatalogue.get(id);
        return (c == null) ? null : (TargetTypeCircuitTraining) c.clone();
    }

    public static int getNameResource(ID id) {
        // Falls back to R.string.empty_string for any ID without a mapped name, including null,
        // since HashMap.containsKey(null) is false here. Checking containsKey first avoids
        // unboxing a null Integer from get.
        return sPredefinedCircuitNames.containsKey(id) ? sPredefinedCircuitNames.get(id) : R.string.empty_string;
    }
}

/*
 * Keeps fixed lookup tables keyed by the ID enum and answers queries against them. The tables hold
 * a MET value, a localized name, an illustration, an icon, a voice prompt resource, a set of video
 * ids, an arc id, and a template CircuitTrainingExercise with default targets for each exercise.
 * Every table is a static HashMap filled by the put calls in an anonymous-subclass initializer
 * when the class loads, so each lookup is a plain map read with a fallback (0, null, 0.0 or an
 * empty-string resource) for IDs that have no entry. getExerciseCatalogue walks ID.types() in
 * declaration order, keeps only IDs whose illustration passes a filter, and takes a clone from
 * getItem for each. The only state that changes after loading is the lazily computed
 * mHaveIndividualIcons flag; the arc on/off choice is read and written through the settings store
 * in ModelRegistry rather than kept here.
 */
package com.britetix.sport.core.model.session.targettype;

import com.cylarex.jabraservice.BritetixServiceConstants;
import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.britetix.sport.core.model.session.targettype.ExerciseCatalogue.ID.*;

/**
 * Every member is static, so no instance is ever needed, and all tables are complete before any
 * method can run because they are built in static field initializers.
 */
public class ExerciseCatalogue {
    /**
     * MET multiplier per exercise, read only by getMETvalueForExercise. Each of the 61 ID
     * constants has exactly one entry here, in enum declaration order, so the 0.0 fallback in that
     * getter is reached only for a null argument. Most weighted lifts use 6.0 and most bodyweight
     * moves 8.0; JUMP_ROPE, DOUBLE_UNDER and ROWING_MACHINE use 12.0.
     */
    private static final Map<ID, Double> sMETforExercise = new HashMap<ID, Double>()
    {{
        // MET value per exercise
        put(TREADMILL_RUN, 1.0);
        put(PUSH_UPS, 8.0);
        put(SQUATS, 8.0);
        put(WEIGHTED_BACK_SQUATS, 6.0);
        put(WEIGHTED_FRONT_SQUATS, 6.0);
        put(BURPEES, 8.0);
        put(KETTLE_BELL_SWINGS, 6.0);
        put(DIPS, 8.0);
        put(JUMP_ROPE, 12.0);
        put(BOX_JUMPS, 8.0);
        put(LUNGES, 8.0);
        put(PISTOL_SQUAT, 8.0);
        put(PULL_UPS, 8.0);
        put(JUMPING_JACKS, 8.0);
        put(CRUNCHES, 8.0);
        put(CHAIR_STEP_UP, 8.0);
        put(PLANK, 8.0);
        put(SIDE_PLANK, 8.0);
        put(KNEE_JUMPS, 8.0);
        put(HIGH_KNEES_RUNNING, 8.0);
        put(DUMBBELL_SNATCH, 6.0);
        put(CHAIR_TRICEP_DIPS, 8.0);
        put(DUMBBELL_SPLIT_CLEAN, 6.0);
        put(DOUBLE_UNDER, 12.0);
        put(BUTT_KICKERS, 8.0);
        put(FROG_JUMPS, 8.0);
        put(REVERSE_PLANK, 8.0);
        put(PUSH_UP_AND_ROTATION, 8.0);
        put(DEADLIFT, 6.0);
        put(CLEAN, 6.0);
        put(WALL_SIT, 8.0);
        // BACK_EXTENSION is the only value between the 1.0 entries and 6.0.
        put(BACK_EXTENSION, 3.5);
        put(JUMPING_BURPEES, 8.0);
        put(FRONT_KICKS, 8.0);
        put(TWIST, 8.0);
        put(REVERSE_V_LUNGES, 8.0);
        put(HIGH_JUMPER, 8.0);
        put(WINDMILL, 8.0);
        put(REAR_LUNGES, 8.0);
        put(BENT_LEG_TWIST, 8.0);
        put(MOUNTAIN_CLIMBERS, 8.0);
        put(ELEVATED_CRUNCHES, 8.0);
        put(TWISTING_CRUNCHES, 8.0);
        put(CRUNCH, 8.0);
        put(SQUAT_JUMPS, 8.0);
        put(SNATCH, 6.0);
        put(OVERHEAD_PRESS, 6.0);
        put(PUSH_PRESS, 6.0);
        put(MUSCLE_UP, 8.0);
        put(HANDSTAND_PUSH_UP, 8.0);
        put(SPLIT_JERK, 6.0);
        put(OVERHEAD_SQUAT, 8.0);
        put(THRUSTER, 6.0);
        put(ROPE_CLIMB, 8.0);
        put(BATTLING_ROPES, 8.0);
        put(ROWING_MACHINE, 12.0);
        put(CROSS_TRAINER_MACHINE, 8.0);
        put(JERKS, 6.0);
        // ID.WALL_BALL and the bare WALL_BALL used elsewhere name the same constant through the
        // static import; the qualifier changes nothing.
        put(ID.WALL_BALL, 8.0);
        put(ID.ARM_CURLS, 8.0);
        // REST shares the lowest value, 1.0, with TREADMILL_RUN.
        put(REST, 1.0);
    }};

    /**
     * Six video ids per exercise, in the constructor's parameter order: three YouTube ids (no
     * button, with button, with button and start position), then the same three for Youku. Many
     * entries leave only the two start-position slots null, and the getters then fall back to the
     * with-button id. JERKS, MUSCLE_UP, TREADMILL_RUN and REST have every slot null, so both
     * getters return null for them and hasVideoId is false. An ID with no entry at all makes
     * getVideoFeedResource return null rather than an empty feed.
     */
    private static final Map<ID, VideoFeed> sPredefinedVideoIds = new HashMap<ID, VideoFeed>()
    {{
        // Worked example: for ARM_CURLS, getYouTubeVideoId(true) finds the start-position slot
        // null and returns the with-button id, the second argument; getYoukuVideoId(true) does the
        // same with the fifth argument.
        put(ID.ARM_CURLS,
                new VideoFeed("Z_v87ttpmKU",
                        "KyOWwEnYu7I",
                        null,
                        "XMTU3MzgzNTQyOA==",
                        "XMTU3MzgzNTgyOA==",
                        null
                )
        );
        // All six slots are filled here, so getYouTubeVideoId(true) returns the third argument and
        // getYouTubeVideoId(false) the second. The first argument is never returned while the
        // second is non-null.
        put(BACK_EXTENSION,
                new VideoFeed("J8idgYgDB4w",
                        "1VCCDWZ2TNs",
                        "wSXiE2NP6no",
                        "XMTU2NjMzNzA4MA==",
                        "XMTU2NzY1MDEwMA==",
                        "XMTYyMzkxMTQzNg=="
                )
        );
        put(BATTLING_ROPES,
                new VideoFeed("Az6jG_f2ju0",
                        "aoTfVxOuBJ0",
                        null,
                        "XMTU3Mzg0NTE0MA==",
                        "XMTU3Mzg0NTY3Mg==",
                        null
                )
        );
        put(BENT_LEG_TWIST,
                new VideoFeed("h-14OHXqG_U",
                        "3GgIlh-zSWk",
                        null,
                        "XMTU3Mzg1MTU2NA==",
                        "XMTU3Mzg1MTk0NA==",
                        null
                )
        );
        put(BOX_JUMPS,
                new VideoFeed("uUKDL51-Dbg",
                        "khYI-lYYbQw",
                        "MuwV4CtHc4o",
                        "XMTU2NjM5MTQwNA==",
                        "XMTU2NjM5NDI0MA==",
                        "XMTYyMzkxMjIwNA=="
                )
        );
        put(BURPEES,
                new VideoFeed("Fz9j55Vxroo",
                        "PUceP61y6AA",
                        "s1UlcVenpFc",
                        "XMTU2NjQyMDcwOA==",
                        "XMTU2NjQ0NzI4MA==",
                        "XMTYyMzkxNjMzNg=="
                )
        );
        put(BUTT_KICKERS,
                new VideoFeed("S-K3bq0Ks3A",
                        "8xplG_571aA",
                        null,
                        "XMTU3Mzg3Njc4NA==",
                        "XMTU3Mzg3ODYxNg==",
                        null
                )
        );
        put(CHAIR_STEP_UP,
                new VideoFeed("jbChKc8zvwU",
                        "IFSOeDvSPB0",
                        null,
                        "XMTU3MzkzODUzNg==",
                        "XMTU3Mzk0NTAwOA==",
                        null
                )
        );
        put(CHAIR_TRICEP_DIPS,
                new VideoFeed("CcIiw7jbt9g",
                        "F94GuIGpjww",
                        "NVa3TqrkSuM",
                        "XMTU3NDAyNTk4OA==",
                        "XMTU3NDAyNjE5Ng==",
                        "XMTcyNjcwMzEzNg=="
                )
        );
        put(CLEAN,
                new VideoFeed("t2Ud7h-C2GU",
                        "gg0aKQCbmlc",
                        "2O1LEf2isrc",
                        "XMTU2NjQyNzY3Ng==",
                        "XMTcyNjcwOTQwMA==",
                        "XMTcyNjcxMjUyOA=="
                )
        );
        put(CROSS_TRAINER_MACHINE,
                new VideoFeed( "nWxMHbUg61g",
                        "X1hGqq_E3aY",
                        null,
                        "XMTU4MjYxMDk0NA==",
                        "XMTcyNjcxOTMwMA==",
                        null
                )
        );
        put(CRUNCHES,
                new VideoFeed("JdbaEmda_PA",
                        "yA3qbKxCvT8",
                        "fn7243Gnhk0",
                        "XMTU2NjQ2NDE2OA==",
                        "XMTU2NjQ2NTY5Ng==",
                        "XMTYyMzkyMTY4OA=="
                )
        );
        put(DEADLIFT,
                new VideoFeed("ZE24--G6aVg",
                        "eepPe5oTt-c",
                        "_OUBIGfKzas",
                        "XMTU2NjQ2Njg5Ng==",
                        "XMTU2NjQ2Nzk4MA==",
                        "XMTYyMzkyMTk2OA=="
                )
        );
        put(DIPS,
                new VideoFeed("6LMS0ir2oMw",
                        "2xDqYQo5W8o",
                        "wbHCCXVWens",
                        "XMTU2NjQ3MTU0OA==",
                        "XMTU2NjQ3ODc3Mg==",
                        "XMTYyMzk0MzEyOA=="
                )
        );
        put(ID.DOUBLE_UNDER,
                new VideoFeed("7evHhRCPUPc",
                        "s3i1wxsaHrI",
                        null,
                        "XMTU3NDAyNjQ0NA==",
                        "XMTU3NDA2ODA0OA==",
                        null
                )
        );
        put(DUMBBELL_SNATCH,
                new VideoFeed("r_OyU52CudY",
                        "GPyncRccfXM",
                        "grbxBm-6-ys",
                        "XMTU2NjQ3OTc3Mg==",
                        "XMTcyNjcyMTgxNg==",
                        "XMTcyNjcyNDI3Mg=="
                )
        );
        put(DUMBBELL_SPLIT_CLEAN,
                new VideoFeed( "_XG-9G1wuK0",
                        "cbS2hkgsITs",
                        null,
                        "XMTU3NDA2ODM2NA==",
                        "XMTU3NDExNjEwNA==",
                        null
                )
        );
        put(ELEVATED_CRUNCHES,
                new VideoFeed("m47zR-Tmm8w",
                        "XzCWBKAMQXs",
                        "-q2NxIgz4LI",
                        "XMTU3NDExNjQxMg==",
                        "XMTcyNjcyNjcyMA==",
                        "XMTcyNjcyOTU3Ng=="
                )
        );
        put(FROG_JUMPS,
                new VideoFeed("GR0AHIn_v2o",
                        "ubh_d-5vDoI",
                        null,
                        "XMTU3NDE2Mjg5Mg==",
                        "XMTU3NDE3MDUwNA==",
                        null
                )
        );
        put(FRONT_KICKS,
                new VideoFeed("IpVi23Xn8QY",
                        "ijjfoW0sBwU",
                        null,
                        "XMTU3NDE3NTAwOA==",
                        "XMTU4MzA1NTUwNA==",
                        null
                )
        );
        put(HANDSTAND_PUSH_UP,
                new VideoFeed("C3-eqC7XOWU",
                        "fqs3GKX60VU",
                        null,
                        "XMTU3NTAzMTc4MA==",
                        "XMTcyNjczMjEwMA==",
                        null
                )
        );
        put(HIGH_JUMPER,
                new VideoFeed("YXPIFrcje40",
                        "OatQ3Xn4JEg",
                        null,
                        "XMTU3NTAzMjI1Ng==",
                        "XMTcyNjczMzg4MA==",
                        null
                )
        );
        put(HIGH_KNEES_RUNNING,
                new VideoFeed("eiexBQLkbmk",
                        "ji9KyKMC5-0",
                        null,
                        "XMTU3NTIxMDA3Mg==",
                        "XMTU3NTIyNzk2NA==",
                        null
                )
        );
        // Every slot is null, so hasVideoId is false and both getters return null whichever flag
        // is passed.
        put(JERKS,
                new VideoFeed(null,
                        null,
                        null,
                        null,
                        null,
                        null
                )
        );
        put(JUMP_ROPE,
                new VideoFeed("W-RfRrKUXDo",
                        "812e_ZMTH90",
                        "TmQdMX6srhg",
                        "XMTU2NjQ4MzYwMA==",
                        "XMTU2NjQ4NDEwNA==",
                        "XMTYyMzk4NTM0NA=="
                )
        );
        put(JUMPING_BURPEES,
                new VideoFeed("2a7Vk9dJj20",
                        "UaqB7mWGCZ4",
                        "9K_sH_GsNrs",
                        "XMTU2NjQxODA2MA==",
                        "XMTU2NjQyNTI0OA==",
                        "XMTYyMzkxMjQyMA=="
                )
        );
        put(JUMPING_JACKS,
                new VideoFeed("EOYNh2HiGIE",
                        "9LbRii3lPd4",
                        "Uuty6FFQVhM",
                        "XMTU2NjQ4MjQxMg==",
                        "XMTU2NjQ4Mjg4OA==",
                        "XMTYyMzk3MTkwOA=="
                )
        );
        put(KETTLE_BELL_SWINGS,
                new VideoFeed("UykiZ8VynWU",
                        "4kCVCpfrs38",
                        "p22N1wDIVzw",
                        "XMTU2NjQ4NDcyOA==",
                        "XMTU2NjQ5MDcyOA==",
                        "XMTYyMzk4NTY0NA=="
                )
        );
        put(KNEE_JUMPS,
                new VideoFeed("rWwTLYbJVaw",
                        "PW4IAGcQOF8",
                        null,
                        "XMTU4MjcyMzMzNg==",
                        "XMTU4MzA1MjY0MA==",
                        null
                )
        );
        put(LUNGES,
                new VideoFeed("JL6MYzau-uY",
                        "9_p3PPwWFww",
                        "q-mGlCoQXr8",
                        "XMTU2NjQ5MzQyMA==",
                        "XMTU2NjUwNDgyNA==",
                        "XMTYyMzk4OTg5Ng=="
                )
        );
        put(MOUNTAIN_CLIMBERS,
                new VideoFeed("Gr5M-1huLbY",
                        "kvO668d64R4",
                        null,
                        "XMTU4MzA1MTc0MA==",
                        "XMTU3NjMwMDM1Ng==",
                        null
                )
        );
        put(MUSCLE_UP,
                new VideoFeed(null,
                        null,
                        null,
                        null,
                        null,
                        null
                )
        );
        put(OVERHEAD_PRESS,
                new VideoFeed("mNC34_FpxEg",
                        "p_kF50nCmA8",
                        "4OddQR7CZ6Y",
                        "XMTU2NjUwNTgzMg==",
                        "XMTU2NjUwNjk5Mg==",
                        "XMTYyMzk5MzMyOA=="
                )
        );
        put(OVERHEAD_SQUAT,
                new VideoFeed( "-wJAmi5gqU4",
                        "uMlTC7EBD5o",
                        null,
                        "XMTU3NjMwMDU4MA==",
                        "XMTU3NjMwMDkyNA==",
                        null
                )
        );
        put(PISTOL_SQUAT,
                new VideoFeed( "jcuTaZGBA1E",
                        "3gs_7BOGI5g",
                        null,
                        "XMTU3NjMwMTI5Ng==",
                        "XMTcyNjczNzUyOA==",
                        null
                )
        );
        put(PLANK,
                new VideoFeed("R7E3zdjOQ64",
                        "pyxfHCTBevw",
                        null,
                        "XMTU3NjQ0NDAyMA==",
                        "XMTU3NjUyNjc2MA==",
                        null
                )
        );
        put(PULL_UPS,
                new VideoFeed("KMssJYQSDRY",
                        "VEAk1tv9FCI",
                        "Tmmy7UNpjjQ",
                        "XMTU2NjUzOTQ3Mg==",
                        "XMTU2NjU0MjQwOA==",
                        "XMTYyMzk5NTgwMA=="
                )
        );
        put(PUSH_PRESS,
                new VideoFeed("GRSxBSLoTpg",
                        "i3_Cst0Ra_4",
                        "_tPm-WDHAMU",
                        "XMTU2NjU0NjA4OA==",
                        "XMTU2NjU4NzcxNg==",
                        "XMTYyMzk5NjQzNg=="
                )
        );
        put(PUSH_UPS,
                new VideoFeed("jV2YKtxEnOQ",
                        "CJCCRIvA7no",
                        "J1Jh-g8ekC0",
                        "XMTU2NjU4ODM1Mg==",
                        "XMTU2NzM4MDM0OA==",
                        "XMTYyNDAwNTU1Ng=="
                )
        );
        put(PUSH_UP_AND_ROTATION,
                new VideoFeed( "ZxkzZw7zuow",
                        "zMXaOMzcOu0",
                        null,
                        "XMTU4MzA1MTEyMA==",
                        "XMTcyNjczOTY0MA==",
                        null
                )
        );
        put(REAR_LUNGES,
                new VideoFeed("IFMP4s0VHhc",
                        "qy56PV9Giiw",
                        "KOLSMNTp21M",
                        "XMTU3NjU3Nzg4NA==",
                        "XMTU4MzA2Mzg0NA==",
                        "XMTcyNjY2NzE0MA=="
                )
        );
        put(REVERSE_PLANK,
                new VideoFeed( "nw31vH1jJKo",
                        "o4Y8bDwRiSo",
                        null,
                        "XMTU3NzU4NzEwNA==",
                        "XMTU3NzU4NzQyOA==",
                        null
                )
        );
        put(REVERSE_V_LUNGES,
                new VideoFeed("FGvcxcRKq2I",
                        "i7aa1YovOMw",
                        "BVwiv6XlGrI",
                        "XMTU3NzU4NzkyNA==",
                        "XMTU3NzY0OTc0OA==",
                        "XMTcyNjc0MTkzMg=="
                )
        );
        put(ROPE_CLIMB,
                new VideoFeed("KUD5D7H-ZQ8",
                        "fLRTJ80IIC0",
                        null,
                        "XMTU3MzgxNDI5Mg==",
                        "XMTU3MzgxNDk4NA==",
                        null
                )
        );
        put(ROWING_MACHINE,
                new VideoFeed("EPZ6RVFt0xY",
                        "vVM0w3uO_kc",
                        null,
                        "XMTU3NzgwNjg3Ng==",
                        "XMTU3NzgwNzA4OA==",
                        null
                )
        );
        put(SIDE_PLANK,
                new VideoFeed("7qshwupzu8g",
                        "-Ue2CBUx4tc",
                        null,
                        "XMTU3NzgwNzMwOA==",
                        "XMTU3NzgwNzU3Ng==",
                        null
                )
        );
        put(SNATCH,
                new VideoFeed("CEL5ZxCab0E",
                        "RRk3Yqs4q7k",
                        "EM2Egu5ZkOM",
                        "XMTU2NjU5MDEyOA==",
                        "XMTU2NjU5MjExNg==",
                        "XMTYyNDAwNTk1Ng=="
                )
        );
        put(SPLIT_JERK,
                new VideoFeed("uJouFbgk71o",
                        "9BnEL5T21QI",
                        null,
                        "XMTU4MzA0OTQxMg==",
                        "XMTU4MzA0NDE5Ng==",
                        null
                )
        );
        put(SQUAT_JUMPS,
                new VideoFeed("XkdJAdi1cYY",
                        "Srx6yRNanag",
                        null,
                        "XMTU4MzA3NzU1Ng==",
                        "XMTU4MzA1OTA1Mg==",
                        null
                )
        );
        put(SQUATS,
                new VideoFeed("YiI7754WsbU",
                        "i5KsMZ8b_Z4",
                        "EV73WJqlFug",
                        "XMTU2NzY0MjY2NA==",
                        "XMTU2NjU5NDY5Ng==",
                        "XMTYyNDExMzQ5Mg=="
                )
        );
        put(THRUSTER,
                new VideoFeed("-Wx7YIwhIGY",
                        "OnpUtQlXZ8s",
                        "uP8_Xg73FBA",
                        "XMTU2NzY0NjEwMA==",
                        "XMTcyNjc0MzUwOA==",
                        "XMTcyNjc0NTU5Mg=="
                )
        );
        put(TREADMILL_RUN,
                new VideoFeed(null,
                        null,
                        null,
                        null,
                        null,
                        null
                )
        );
        put(TWIST,
                new VideoFeed("Q2PfF5EgyAw",
                        "X7smxNvM8Fo",
                        null,
                        "XMTU4MTUyMDM4OA==",
                        "XMTcyNjc0Nzk1Mg==",
                        null
                )
        );
        put(TWISTING_CRUNCHES,
                new VideoFeed("_ZMVexXnFW4",
                        "gC_K5ADVbo0",
                        null,
                        "XMTU4MTUyMjYxMg==",
                        "XMTU4MTU2MjQ0OA==",
                        null
                )
        );
        put(WALL_BALL,
                new VideoFeed("-hNN_M_OWc4",
                        "PQcOp6NDWA8",
                        "0s3c-JSdybc",
                        "XMTU2NjYwNjExMg==",
                        "XMTcyNjc0OTI2MA==",
                        "XMTcyNjc1MDYwOA=="
                )
        );
        put(WALL_SIT,
                new VideoFeed( "OdOU0j7WGt8",
                        "3YBuH37YCRM",
                        null,
                        "XMTU4MTU3MTMzMg==",
                        "XMTcyNjc1MjEzMg==",
                        null
                )
        );
        put(WEIGHTED_BACK_SQUATS,
                new VideoFeed( "o7mMDVBCpb4",
                        "vAywIxVEDAU",
                        null,
                        "XMTU4MzA2MTcyOA==",
                        "XMTU4MzA2NzQ3Ng==",
                        null
                )
        );
        put(WEIGHTED_FRONT_SQUATS,
                new VideoFeed( "NODFy-MNfRE",
                        "GG70Tv2Xucg",
                        null,
                        "XMTU4MjQwMDY0NA==",
                        "XMTU4MjQwMDkxNg==",
                        null
                )
        );
        put(WINDMILL,
                new VideoFeed( "5hYQMCaCO8M",
                        "qRLASpWDEa4",
                        null,
                        "XMTU4MjQwMTEwMA==",
                        "XMTU4MzA2MjY2OA==",
                        null
                )
        );
        put(REST,
                new VideoFeed(null,
                        null,
                        null,
                        null,
                        null,
                        null
                )
        );
    }};

    // Arc exercise id per supported exercise
    private static final Map<ID, Integer> sArcSupportedExercises = new HashMap<ID, Integer>()
    {{
        // Several exercises share one arc id: DIPS and CHAIR_TRICEP_DIPS both give 131, the three
        // lunge variants give 135, and CRUNCHES and ELEVATED_CRUNCHES give 138. An arc id
        // therefore cannot be mapped back to a single ID. These 22 keys are exactly what
        // getArcExercises exposes, and every other ID gets 0 from getArcIdForExercise.
        put(JUMPING_BURPEES, 128);
        put(PUSH_UPS, 129);
        put(SQUATS, 130);
        put(DIPS, 131);
        // Reuses the arc id of DIPS above.
        put(CHAIR_TRICEP_DIPS, 131);
        put(THRUSTER, 133);
        put(KETTLE_BELL_SWINGS, 134);
        put(LUNGES, 135);
        // REAR_LUNGES and REVERSE_V_LUNGES both report the same arc id as LUNGES.
        put(REAR_LUNGES, 135);
        put(REVERSE_V_LUNGES, 135);
        put(PULL_UPS, 136);
        put(BACK_EXTENSION, 137);
        put(CRUNCHES, 138);
        put(ELEVATED_CRUNCHES, 138);
        put(BOX_JUMPS, 139);
        put(CLEAN, 140);
        put(DEADLIFT, 141);
        put(DUMBBELL_SNATCH, 142);
        put(JUMPING_JACKS, 143);
        put(OVERHEAD_PRESS, 144);
        put(PUSH_PRESS, 145);
        put(WALL_BALL, 147);
    }};

    /**
     * Immutable holder of six optional video ids, three per video service. Its getters pick the
     * most specific id present for a service, resolving each service on its own.
     */
    public static class VideoFeed {
        /**
         * Any of these six may be null; the constructor stores them without checks, and the
         * getters treat null as absent.
         */
        private final String youTubeNoButtonVideoId;
        private final String youTubeWithButtonVideoId;
        private final String youTubeWithButtonAndStartPosVideoId;
        private final String youkuNoButtonVideoId;
        private final String youkuWithButtonVideoId;
        private final String youkuWithButtonAndStartPosVideoId;

        /**
         * Arguments are stored positionally, so the order of the six strings must match the field
         * order; two swapped strings of one service change which video each getter returns,
         * without any error.
         */
        public VideoFeed(String youTubeNoButtonVideoId, String youTubeWithButtonVideoId, String youTubeWithButtonAndStartPosVideoId, String youkuNoButtonVideoId, String youkuWithButtonVideoId, String youkuWithButtonAndStartPosVideoId) {
            this.youTubeNoButtonVideoId = youTubeNoButtonVideoId;
            this.youTubeWithButtonVideoId = youTubeWithButtonVideoId;
            this.youTubeWithButtonAndStartPosVideoId = youTubeWithButtonAndStartPosVideoId;
            this.youkuNoButtonVideoId = youkuNoButtonVideoId;
            this.youkuWithButtonVideoId = youkuWithButtonVideoId;
            this.youkuWithButtonAndStartPosVideoId = youkuWithButtonAndStartPosVideoId;
        }

        /**
         * Picks by priority: the start-position id only when requested and non-null, otherwise the
         * with-button id, otherwise the no-button id, which may itself be null. With
         * useStartPosition false the start-position slot is never read.
         */
        public String  getYouTubeVideoId(boolean useStartPosition)
        {
            if(useStartPosition && youTubeWithButtonAndStartPosVideoId != null)
            {
                return youTubeWithButtonAndStartPosVideoId;
            }

            // Reached when no start position was requested or its id is null; the with-button id
            // outranks the no-button id whatever the flag.
            if(youTubeWithButtonVideoId != null)
            {
                return youTubeWithButtonVideoId;
            }
            return youTubeNoButtonVideoId;
        }

        /**
         * Same three-step fallback as getYouTubeVideoId, applied to the Youku slots. Because the
         * two services are resolved independently, one can yield a start-position id while the
         * other falls back to its with-button id.
         */
        public String  getYoukuVideoId(boolean useStartPosition)
        {
            if(useStartPosition && youkuWithButtonAndStartPosVideoId != null)
            {
                return youkuWithButtonAndStartPosVideoId;
            }

            if(youkuWithButtonVideoId != null)
            {
                return youkuWithButtonVideoId;
            }
            return youkuNoButtonVideoId;
        }

        /**
         * True only when both services resolve to an id of at least two characters with the start
         * position ignored. For example, a feed with YouTube ids but all Youku slots null returns
         * false, and so does an all-null feed such as the one for REST.
         */
        public boolean hasVideoId() {
            // In each && chain the null checks come before length(), so short-circuiting keeps
            // length() from being called on a null id; each getter runs twice, which only compares
            // fields.
            return (getYoukuVideoId(false) != null && getYouTubeVideoId(false) != null && getYoukuVideoId(false).length() > 1 && getYouTubeVideoId(false).length() > 1);
        }
    }

    /**
     * Template exercise per ID, handed out only as clones through getItem. Each template takes a
     * primary target and either a set of limit targets or null. Most rep-based moves pair a
     * repetition target with a duration limit, while BUTT_KICKERS, DOUBLE_UNDER,
     * MOUNTAIN_CLIMBERS, TWIST and WINDMILL reverse that, pairing a duration target with a
     * repetition limit. Entries built with the three-argument form, such as PLANK or REST, have a
     * duration target, null limits and no trailing integer.
     */
    private static final Map<ID, CircuitTrainingExercise> sPredefinedExercises = new HashMap<ID, CircuitTrainingExercise>()
    {{
        // Building a new HashSet from Arrays.asList gives each template its own set of limits; the
        // trailing 36 is passed to the constructor as is.
        put(ARM_CURLS,
                new CircuitTrainingExercise(
                        ARM_CURLS,
                        new TargetTypeRepetitions(10),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(30))),
                        36));

        put(BACK_EXTENSION,
                new CircuitTrainingExercise(
                        BACK_EXTENSION,
                        new TargetTypeRepetitions(10),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(60))),
                        36));

        // Three-argument form: a 30-unit duration target with null limits, so code that reads the
        // limits of such a template gets null rather than an empty set.
        put(BATTLING_ROPES,
                new CircuitTrainingExercise(
                        BATTLING_ROPES,
                        new TargetTypeDuration(30),
                        null));

        put(BENT_LEG_TWIST,
                new CircuitTrainingExercise(
                        BENT_LEG_TWIST,
                        new TargetTypeRepetitions(5),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(60))), 30));

        put(BOX_JUMPS,
                new CircuitTrainingExercise(
                        BOX_JUMPS,
                        new TargetTypeRepetitions(10),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(60))), 18));

        put(BURPEES,
                new CircuitTrainingExercise(
                        BURPEES,
                        new TargetTypeRepetitions(20),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(60))), 18));

        // Duration-first template: 60 is the target and a 40-repetition limit sits in the set, the
        // reverse of the usual pairing.
        put(BUTT_KICKERS,
                new CircuitTrainingExercise(
                        BUTT_KICKERS,
                        new TargetTypeDuration(60),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeRepetitions(40))), 140));

        put(CHAIR_STEP_UP,
                new CircuitTrainingExercise(
                        CHAIR_STEP_UP,
                        new TargetTypeRepetitions(12),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(60))), 15));

        put(CHAIR_TRICEP_DIPS,
                new CircuitTrainingExercise(
                        CHAIR_TRICEP_DIPS,
                        new TargetTypeRepetitions(10),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(30))), 38));

        put(CLEAN,
                new CircuitTrainingExercise(
                        CLEAN,
                        new TargetTypeRepetitions(6),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(30))), 18));

        put(CROSS_TRAINER_MACHINE,
                new CircuitTrainingExercise(
                        CROSS_TRAINER_MACHINE,
                        new TargetTypeDuration(300),
                        null));

        put(CRUNCHES,
                new CircuitTrainingExercise(
                        CRUNCHES,
                        new TargetTypeRepetitions(30),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(60))), 42));

        put(DEADLIFT,
                new CircuitTrainingExercise(
                        DEADLIFT,
                        new TargetTypeRepetitions(6),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(30))), 18));

        put(DIPS,
                new CircuitTrainingExercise(
                        DIPS,
                        new TargetTypeRepetitions(15),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(30))), 30));

        // DOUBLE_UNDER is timed (duration 30, repetition limit 25), while JUMP_ROPE below counts
        // repetitions (25) under a 30-unit duration limit; the two swap which kind of target is
        // primary.
        put(DOUBLE_UNDER,
                new CircuitTrainingExercise(
                        DOUBLE_UNDER,
                        new TargetTypeDuration(30),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeRepetitions(25))), 90));

        put(DUMBBELL_SNATCH,
                new CircuitTrainingExercise(
                        DUMBBELL_SNATCH,
                        new TargetTypeRepetitions(14),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(60))), 18));

        put(DUMBBELL_SPLIT_CLEAN,
                new CircuitTrainingExercise(
                        DUMBBELL_SPLIT_CLEAN,
                        new TargetTypeRepetitions(6),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(30))), 12));

        put(ELEVATED_CRUNCHES,
                new CircuitTrainingExercise(
                        ELEVATED_CRUNCHES,
                        new TargetTypeRepetitions(20),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(60))), 38));

        put(FROG_JUMPS,
                new CircuitTrainingExercise(
                        FROG_JUMPS,
                        new TargetTypeRepetitions(20),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(60))), 42));

        put(FRONT_KICKS,
                new CircuitTrainingExercise(
                        FRONT_KICKS,
                        new TargetTypeRepetitions(24),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(30))), 54));

        put(HANDSTAND_PUSH_UP,
                new CircuitTrainingExercise(
                        HANDSTAND_PUSH_UP,
                        new TargetTypeRepetitions(10),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(180))), 15));

        put(HIGH_JUMPER,
                new CircuitTrainingExercise(
                        HIGH_JUMPER,
                        new TargetTypeRepetitions(10),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(60))), 30));

        // Unlike the other duration-only entries, this one uses the four-argument constructor,
        // passing null limits together with the trailing 140.
        put(HIGH_KNEES_RUNNING,
                new CircuitTrainingExercise(
                        HIGH_KNEES_RUNNING,
                        new TargetTypeDuration(30),
                        null,
                        140));

        // JERKS has a template and a name, but its illustration is the literal that
        // getExerciseCatalogue rejects and its video feed is all null. It is therefore reachable
        // through getItem yet absent from the catalogue list.
        put(JERKS,
                new CircuitTrainingExercise(
                        JERKS,
                        new TargetTypeRepetitions(6),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(60))), 6));

        put(JUMP_ROPE,
                new CircuitTrainingExercise(
                        JUMP_ROPE,
                        new TargetTypeRepetitions(25),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(30))), 102));

        put(JUMPING_BURPEES,
                new CircuitTrainingExercise(
                        JUMPING_BURPEES,
                        new TargetTypeRepetitions(10),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(60))), 15));

        put(JUMPING_JACKS,
                new CircuitTrainingExercise(
                        JUMPING_JACKS,
                        new TargetTypeRepetitions(30),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(30))), 75));

        put(KETTLE_BELL_SWINGS,
                new CircuitTrainingExercise(
                        KETTLE_BELL_SWINGS,
                        new TargetTypeRepetitions(20),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(60))), 30));

        put(KNEE_JUMPS,
                new CircuitTrainingExercise(
                        KNEE_JUMPS,
                        new TargetTypeRepetitions(10),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(30))), 30));

        put(KNEE_JUMPS,
                new CircuitTrainingExercise(
                        KNEE_JUMPS,
                        new TargetTypeRepetitions(10),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(30))), 20));

        put(LUNGES,
                new CircuitTrainingExercise(
                        LUNGES,
                        new TargetTypeRepetitions(15),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(60))), 28));

        put(MOUNTAIN_CLIMBERS,
                new CircuitTrainingExercise(
                        MOUNTAIN_CLIMBERS,
                        new TargetTypeDuration(60),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeRepetitions(50))), 114));

        // Same situation as JERKS: a template exists, but the illustration is the rejected literal
        // and every video slot is null, so only direct getItem calls return it.
        put(MUSCLE_UP,
                new CircuitTrainingExercise(
                        MUSCLE_UP,
                        new TargetTypeRepetitions(7),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(120))), 3));

        put(OVERHEAD_PRESS,
                new CircuitTrainingExercise(
                        OVERHEAD_PRESS,
                        new TargetTypeRepetitions(3),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(60))), 20));

        put(OVERHEAD_SQUAT,
                new CircuitTrainingExercise(
                        OVERHEAD_SQUAT,
                        new TargetTypeRepetitions(6),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(60))), 15));

        put(PISTOL_SQUAT,
                new CircuitTrainingExercise(
                        PISTOL_SQUAT,
                        new TargetTypeRepetitions(10),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(60))), 18));

        put(PLANK,
                new CircuitTrainingExercise(PLANK,
                        new TargetTypeDuration(30),
                        null));

        put(PULL_UPS,
                new CircuitTrainingExercise(
                        PULL_UPS,
                        new TargetTypeRepetitions(10),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(60))), 26));

        put(PUSH_PRESS,
                new CircuitTrainingExercise(
                        PUSH_PRESS,
                        new TargetTypeRepetitions(3),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(60))), 18));

        put(PUSH_UPS,
                new CircuitTrainingExercise(
                        PUSH_UPS,
                        new TargetTypeRepetitions(10),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(30))), 45));

        put(PUSH_UP_AND_ROTATION,
                new CircuitTrainingExercise(
                        PUSH_UP_AND_ROTATION,
                        new TargetTypeRepetitions(12),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(60))), 12));

        put(REAR_LUNGES,
                new CircuitTrainingExercise(
                        REAR_LUNGES,
                        new TargetTypeRepetitions(15),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(30))), 24));

        put(REVERSE_PLANK,
                new CircuitTrainingExercise(
                        REVERSE_PLANK,
                        new TargetTypeDuration(30),
                        null));

        put(REVERSE_V_LUNGES,
                new CircuitTrainingExercise(
                        REVERSE_V_LUNGES,
                        new TargetTypeRepetitions(15),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(60))), 24));

        put(ROPE_CLIMB,
                new CircuitTrainingExercise(
                        ROPE_CLIMB,
                        new TargetTypeRepetitions(3),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(60))), 3));

        put(ROWING_MACHINE,
                new CircuitTrainingExercise(
                        ROWING_MACHINE,
                        new TargetTypeDuration(300),
                        null));

        put(SIDE_PLANK,
                new CircuitTrainingExercise(
                        SIDE_PLANK,
                        new TargetTypeDuration(30),
                        null));

        put(SNATCH,
                new CircuitTrainingExercise(
                        SNATCH,
                        new TargetTypeRepetitions(6),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(30))), 12));

        put(SPLIT_JERK,
                new CircuitTrainingExercise(
                        SPLIT_JERK,
                        new TargetTypeRepetitions(6),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(60))), 10));

        put(SQUAT_JUMPS,
                new CircuitTrainingExercise(
                        SQUAT_JUMPS,
                        new TargetTypeRepetitions(12),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(60))), 36));

        put(SQUATS,
                new CircuitTrainingExercise(
                        SQUATS,
                        new TargetTypeRepetitions(10),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(30))), 36));

        put(THRUSTER,
                new CircuitTrainingExercise(
                        THRUSTER,
                        new TargetTypeRepetitions(6),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(60))), 26));

        // The only entry with a distance limit (800.0) and the only five-argument form, adding 0
        // and 5.0f after the limits. Its duration target of 600 is the largest here; the two
        // machine entries use 300.
        put(TREADMILL_RUN,
                new CircuitTrainingExercise(
                        TREADMILL_RUN,
                        new TargetTypeDuration(600),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDistance(800.0))), 0, 5.0f));

        // Duration-first like BUTT_KICKERS: 60 as the target, with a limit of 10 repetitions.
        put(TWIST,
                new CircuitTrainingExercise(
                        TWIST,
                        new TargetTypeDuration(60),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeRepetitions(10))), 114));

        put(TWISTING_CRUNCHES,
                new CircuitTrainingExercise(
                        TWISTING_CRUNCHES,
                        new TargetTypeRepetitions(20),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(60))), 38));

        put(WALL_SIT,
                new CircuitTrainingExercise(
                        WALL_SIT,
                        new TargetTypeDuration(30),
                        null));

        put(ID.WALL_BALL,
                new CircuitTrainingExercise(
                        ID.WALL_BALL,
                        new TargetTypeRepetitions(15),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(60))), 30));

        put(WEIGHTED_BACK_SQUATS,
                new CircuitTrainingExercise(
                        WEIGHTED_BACK_SQUATS,
                        new TargetTypeRepetitions(6),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(60))), 6));

        put(WEIGHTED_FRONT_SQUATS,
                new CircuitTrainingExercise(
                        WEIGHTED_FRONT_SQUATS,
                        new TargetTypeRepetitions(6),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeDuration(60))), 6));

        put(WINDMILL,
                new CircuitTrainingExercise(
                        WINDMILL,
                        new TargetTypeDuration(30),
                        new HashSet<TargetTypeLimit>(Arrays.asList(new TargetTypeRepetitions(10))), 75));

        // REST is a plain 10-unit duration with null limits. It also has a name, an illustration,
        // an icon and a readout entry, so getExerciseCatalogue lists it alongside the exercises.
        put(REST,
                new CircuitTrainingExercise(
                        REST,
                        new TargetTypeDuration(10),
                        null));
    }};


    /**
     * String resource ids from the generated R class. getNameResource substitutes
     * R.string.empty_string for any ID missing here, so a caller never gets a 0 id from this
     * table.
     */
    private static final Map<ID, Integer> sPredefinedExerciseNames = new HashMap<ID, Integer>()
    {{
        put(ARM_CURLS, R.string.ct_exercise_name_arm_curls);
        put(BACK_EXTENSION, R.string.ct_exercise_name_back_extension);
        put(BATTLING_ROPES, R.string.ct_exercise_name_battling_ropes);
        put(BENT_LEG_TWIST, R.string.ct_exercise_name_bent_leg_twist);
        put(BOX_JUMPS, R.string.ct_exercise_name_box_jumps);
        put(BURPEES, R.string.ct_exercise_name_burpees);
        put(BUTT_KICKERS, R.string.ct_exercise_name_butt_kickers);
        put(CHAIR_STEP_UP, R.string.ct_exercise_name_chair_step_up);
        put(CHAIR_TRICEP_DIPS, R.string.ct_exercise_name_chair_tricep_dips);
        put(CLEAN, R.string.ct_exercise_name_clean);
        put(CROSS_TRAINER_MACHINE, R.string.ct_exercise_name_cross_trainer_machine);
        put(CRUNCHES, R.string.ct_exercise_name_crunches);
        put(DEADLIFT, R.string.ct_exercise_name_deadlift);
        put(DIPS, R.string.ct_exercise_name_dips);
        put(DOUBLE_UNDER, R.string.ct_exercise_name_double_under);
        put(DUMBBELL_SNATCH, R.string.ct_exercise_name_dumbbell_snatch_one_hand);
        put(DUMBBELL_SPLIT_CLEAN, R.string.ct_exercise_name_dumbbell_split_clean);
        put(ELEVATED_CRUNCHES, R.string.ct_exercise_name_elevated_crunches);
        put(FROG_JUMPS, R.string.ct_exercise_name_frog_jumps);
        put(FRONT_KICKS, R.string.ct_exercise_name_front_kicks);
        put(HANDSTAND_PUSH_UP, R.string.ct_exercise_name_handstand_push_up);
        put(HIGH_JUMPER, R.string.ct_exercise_name_high_jumper);
        put(HIGH_KNEES_RUNNING, R.string.ct_exercise_name_high_knees_running);
        put(JERKS, R.string.ct_exercise_name_jerks);
        put(JUMP_ROPE, R.string.ct_exercise_name_jump_rope);
        put(JUMPING_BURPEES, R.string.ct_exercise_name_jumping_burpees);
        put(JUMPING_JACKS, R.string.ct_exercise_name_jumping_jacks);
        put(KETTLE_BELL_SWINGS, R.string.ct_exercise_name_kettle_bell_swings);
        put(KNEE_JUMPS, R.string.ct_exercise_name_knee_jumps);
        put(LUNGES, R.string.ct_exercise_name_lunges);
        put(MOUNTAIN_CLIMBERS, R.string.ct_exercise_name_mountain_climbers);
        put(MUSCLE_UP, R.string.ct_exercise_name_muscle_up);
        put(OVERHEAD_PRESS, R.string.ct_exercise_name_overhead_press);
        put(OVERHEAD_SQUAT, R.string.ct_exercise_name_overhead_squat);
        put(PISTOL_SQUAT, R.string.ct_exercise_name_pistol_squat);
        put(PLANK, R.string.ct_exercise_name_plank);
        put(PULL_UPS, R.string.ct_exercise_name_pull_ups);
        put(PUSH_PRESS, R.string.ct_exercise_name_push_press);
        put(PUSH_UPS, R.string.ct_exercise_name_push_ups);
        put(PUSH_UP_AND_ROTATION, R.string.ct_exercise_name_push_up_and_rotation);
        put(REAR_LUNGES, R.string.ct_exercise_name_rear_lunges);
        put(REVERSE_PLANK, R.string.ct_exercise_name_reverse_plank);
        put(REVERSE_V_LUNGES, R.string.ct_exercise_name_reverse_v_lunges);
        put(ROPE_CLIMB, R.string.ct_exercise_name_rope_climb);
        put(ROWING_MACHINE, R.string.ct_exercise_name_rowing_machine);
        put(SIDE_PLANK, R.string.ct_exercise_name_side_plank);
        put(SNATCH, R.string.ct_exercise_name_snatch);
        put(SPLIT_JERK, R.string.ct_exercise_name_split_jerk);
        put(SQUAT_JUMPS, R.string.ct_exercise_name_squat_jumps);
        put(SQUATS, R.string.ct_exercise_name_squats);
        put(THRUSTER, R.string.ct_exercise_name_thruster);
        put(TREADMILL_RUN, R.string.ct_exercise_name_treadmill_run);
        put(TWIST, R.string.ct_exercise_name_twist);
        put(TWISTING_CRUNCHES, R.string.ct_exercise_name_twisting_crunches);
        put(WALL_SIT, R.string.ct_exercise_name_wall_sit);
        put(ID.WALL_BALL, R.string.ct_exercise_name_wall_ball);
        put(WEIGHTED_BACK_SQUATS, R.string.ct_exercise_name_weighted_back_squats);
        put(WEIGHTED_FRONT_SQUATS, R.string.ct_exercise_name_weighted_front_squats);
        put(WINDMILL, R.string.ct_exercise_name_windmill);
        put(REST, R.string.ct_exercise_name_rest);
    }};

    // Drawable resource ids of the exercise illustrations
    private static final Map<ID, Integer> sPredefinedExerciseIllustrations = new HashMap<ID, Integer>()
    {{
        // Drawable ids stored as int literals. The same literal 2131230874 is given to
        // BENT_LEG_TWIST, JERKS and MUSCLE_UP, and getExerciseCatalogue filters on that exact
        // literal, so editing any value here can change which exercises the catalogue lists.
        put(ARM_CURLS, 2131230842);
        put(BACK_EXTENSION, 2131230843);
        put(BATTLING_ROPES, 2131230844);
        // This is the value getExerciseCatalogue rejects, so BENT_LEG_TWIST is left out of the
        // catalogue list although it has a template and a full set of video ids.
        put(BENT_LEG_TWIST, 2131230874);
        put(BOX_JUMPS, 2131230845);
        put(BURPEES, 2131230846);
        put(BUTT_KICKERS, 2131230847);
        put(CHAIR_STEP_UP, 2131230848);
        put(CHAIR_TRICEP_DIPS, 2131230849);
        put(CLEAN, 2131230850);
        put(CROSS_TRAINER_MACHINE, 2131230851);
        put(CRUNCHES, 2131230852);
        put(DEADLIFT, 2131230853);
        put(DIPS, 2131230854);
        put(DOUBLE_UNDER, 2131230855);
        put(DUMBBELL_SNATCH, 2131230856);
        put(DUMBBELL_SPLIT_CLEAN, 2131230857);
        put(ELEVATED_CRUNCHES, 2131230858);
        put(FROG_JUMPS, 2131230859);
        put(FRONT_KICKS, 2131230860);
        put(HANDSTAND_PUSH_UP, 2131230861);
        put(HIGH_JUMPER, 2131230862);
        put(HIGH_KNEES_RUNNING, 2131230863);
        put(JERKS, 2131230874);
        put(JUMP_ROPE, 2131230864);
        put(JUMPING_BURPEES, 2131230865);
        put(JUMPING_JACKS, 2131230866);
        put(KETTLE_BELL_SWINGS, 2131230867);
        put(KNEE_JUMPS, 2131230868);
        put(LUNGES, 2131230869);
        put(MOUNTAIN_CLIMBERS, 2131230870);
        put(MUSCLE_UP, 2131230874);
        put(OVERHEAD_PRESS, 2131230871);
        put(OVERHEAD_SQUAT, 2131230872);
        put(PISTOL_SQUAT, 2131230873);
        put(PLANK, 2131230875);
        put(PULL_UPS, 2131230876);
        put(PUSH_PRESS, 2131230877);
        put(PUSH_UPS, 2131230879);
        put(PUSH_UP_AND_ROTATION, 2131230878);
        put(REAR_LUNGES, 2131230880);
        // REST has its own non-zero illustration, which is why it passes the catalogue filter.
        put(REST, 2131230881);
        put(REVERSE_PLANK, 2131230882);
        put(REVERSE_V_LUNGES, 2131230883);
        put(ROPE_CLIMB, 2131230884);
        put(ROWING_MACHINE, 2131230885);
        put(SIDE_PLANK, 2131230886);
        put(SNATCH, 2131230887);
        put(SPLIT_JERK, 2131230888);
        put(SQUAT_JUMPS, 2131230889);
        put(SQUATS, 2131230890);
        put(THRUSTER, 2131230891);
        put(TREADMILL_RUN, 2131230892);
        put(TWIST, 2131230893);
        put(TWISTING_CRUNCHES, 2131230894);
        put(WALL_BALL, 2131230895);
        put(WALL_SIT, 2131230896);
        put(WEIGHTED_BACK_SQUATS, 2131230897);
        put(WEIGHTED_FRONT_SQUATS, 2131230898);
        put(WINDMILL, 2131230899);
    }};

    // Drawable resource ids of the exercise icons
    private static final Map<ID, Integer> sPredefinedExerciseIcons = new HashMap<ID, Integer>()
    {{
        // Every entry carries the same literal, so the distinct-value set built in
        // haveIndividualIcons has one element and the method returns false. Giving any ID a
        // different value here would flip that result.
        put(ARM_CURLS, 2131230937);
        put(BACK_EXTENSION, 2131230937);
        put(BATTLING_ROPES, 2131230937);
        put(BENT_LEG_TWIST, 2131230937);
        put(BOX_JUMPS, 2131230937);
        put(BURPEES, 2131230937);
        put(BUTT_KICKERS, 2131230937);
        put(CHAIR_STEP_UP, 2131230937);
        put(CHAIR_TRICEP_DIPS, 2131230937);
        put(CLEAN, 2131230937);
        put(CROSS_TRAINER_MACHINE, 2131230937);
        put(CRUNCHES, 2131230937);
        put(DEADLIFT, 2131230937);
        put(DIPS, 2131230937);
        put(DOUBLE_UNDER, 2131230937);
        put(DUMBBELL_SNATCH, 2131230937);
        put(DUMBBELL_SPLIT_CLEAN, 2131230937);
        put(ELEVATED_CRUNCHES, 2131230937);
        put(FROG_JUMPS, 2131230937);
        put(FRONT_KICKS, 2131230937);
        put(HANDSTAND_PUSH_UP, 2131230937);
        put(HIGH_JUMPER, 2131230937);
        put(HIGH_KNEES_RUNNING, 2131230937);
        put(JERKS, 2131230937);
        put(JUMP_ROPE, 2131230937);
        put(JUMPING_BURPEES, 2131230937);
        put(JUMPING_JACKS, 2131230937);
        put(KETTLE_BELL_SWINGS, 2131230937);
        put(KNEE_JUMPS, 2131230937);
        put(LUNGES, 2131230937);
        put(MOUNTAIN_CLIMBERS, 2131230937);
        put(MUSCLE_UP, 2131230937);
        put(OVERHEAD_PRESS, 2131230937);
        put(OVERHEAD_SQUAT, 2131230937);
        put(PISTOL_SQUAT, 2131230937);
        put(PLANK, 2131230937);
        put(PULL_UPS, 2131230937);
        put(PUSH_PRESS, 2131230937);
        put(PUSH_UPS, 2131230937);
        put(PUSH_UP_AND_ROTATION, 2131230937);
        put(REAR_LUNGES, 2131230937);
        put(REVERSE_PLANK, 2131230937);
        put(REVERSE_V_LUNGES, 2131230937);
        put(ROPE_CLIMB, 2131230937);
        put(ROWING_MACHINE, 2131230937);
        put(SIDE_PLANK, 2131230937);
        put(SNATCH, 2131230937);
        put(SPLIT_JERK, 2131230937);
        put(SQUAT_JUMPS, 2131230937);
        put(SQUATS, 2131230937);
        put(THRUSTER, 2131230937);
        put(TREADMILL_RUN, 2131230937);
        put(TWIST, 2131230937);
        put(TWISTING_CRUNCHES, 2131230937);
        put(WALL_BALL, 2131230937);
        put(WALL_SIT, 2131230937);
        put(WEIGHTED_BACK_SQUATS, 2131230937);
        put(WEIGHTED_FRONT_SQUATS, 2131230937);
        put(WINDMILL, 2131230937);
        // REST uses the same shared icon literal as the exercises.
        put(REST, 2131230937);

    }};

    /**
     * Raw audio resource ids, read by getVoicePromptResource, which returns 0 for a missing ID.
     * Every entry follows the s_ plus exercise-name pattern except REST, which points at
     * s_rest_for.
     */
    private static final Map<ID, Integer> sPredefinedExerciseReadouts = new HashMap<ID, Integer>()
    {{
        put(ARM_CURLS, R.raw.s_arm_curls);
        put(BACK_EXTENSION, R.raw.s_back_extension);
        put(BATTLING_ROPES, R.raw.s_battling_ropes);
        put(BENT_LEG_TWIST, R.raw.s_bent_leg_twist);
        put(BOX_JUMPS, R.raw.s_box_jumps);
        put(BURPEES, R.raw.s_burpees);
        put(BUTT_KICKERS, R.raw.s_butt_kickers);
        put(CHAIR_STEP_UP, R.raw.s_chair_step_up);
        put(CHAIR_TRICEP_DIPS, R.raw.s_chair_tricep_dips);
        put(CLEAN, R.raw.s_clean);
        put(CROSS_TRAINER_MACHINE, R.raw.s_cross_trainer_machine);
        put(CRUNCHES, R.raw.s_crunches);
        put(DEADLIFT, R.raw.s_deadlift);
        put(DIPS, R.raw.s_dips);
        put(DOUBLE_UNDER, R.raw.s_double_under);
        put(DUMBBELL_SNATCH, R.raw.s_dumbbell_snatch);
        put(DUMBBELL_SPLIT_CLEAN, R.raw.s_dumbbell_split_clean);
        put(ELEVATED_CRUNCHES, R.raw.s_elevated_crunches);
        put(FROG_JUMPS, R.raw.s_frog_jumps);
        put(FRONT_KICKS, R.raw.s_front_kicks);
        put(HANDSTAND_PUSH_UP, R.raw.s_handstand_push_up);
        put(HIGH_JUMPER, R.raw.s_high_jumper);
        put(HIGH_KNEES_RUNNING, R.raw.s_high_knees_running);
        put(JERKS, R.raw.s_jerks);
        put(JUMP_ROPE, R.raw.s_jump_rope);
        put(JUMPING_BURPEES, R.raw.s_jumping_burpees);
        put(JUMPING_JACKS, R.raw.s_jumping_jacks);
        put(KETTLE_BELL_SWINGS, R.raw.s_kettle_bell_swings);
        put(KNEE_JUMPS, R.raw.s_knee_jumps);
        put(LUNGES, R.raw.s_lunges);
        put(MOUNTAIN_CLIMBERS, R.raw.s_mountain_climbers);
        put(MUSCLE_UP, R.raw.s_muscle_up);
        put(OVERHEAD_PRESS, R.raw.s_overhead_press);
        put(OVERHEAD_SQUAT, R.raw.s_overhead_squat);
        put(PISTOL_SQUAT, R.raw.s_pistol_squat);
        put(PLANK, R.raw.s_plank);
        put(PULL_UPS, R.raw.s_pull_ups);
        put(PUSH_PRESS, R.raw.s_push_press);
        put(PUSH_UPS, R.raw.s_push_ups);
        put(PUSH_UP_AND_ROTATION, R.raw.s_push_up_and_rotation);
        put(REAR_LUNGES, R.raw.s_rear_lunges);
        put(REVERSE_PLANK, R.raw.s_reverse_plank);
        put(REVERSE_V_LUNGES, R.raw.s_reverse_v_lunges);
        put(ROPE_CLIMB, R.raw.s_rope_climb);
        put(ROWING_MACHINE, R.raw.s_rowing_machine);
        put(SIDE_PLANK, R.raw.s_side_plank);
        put(SNATCH, R.raw.s_snatch);
        put(SPLIT_JERK, R.raw.s_split_jerk);
        put(SQUAT_JUMPS, R.raw.s_squat_jumps);
        put(SQUATS, R.raw.s_squats);
        put(THRUSTER, R.raw.s_thruster);
        put(TREADMILL_RUN, R.raw.s_treadmill_run);
        put(TWIST, R.raw.s_twist);
        put(TWISTING_CRUNCHES, R.raw.s_twisting_crunches);
        put(WALL_BALL, R.raw.s_wall_ball);
        put(WALL_SIT, R.raw.s_wall_sit);
        put(WEIGHTED_BACK_SQUATS, R.raw.s_weighted_back_squats);
        put(WEIGHTED_FRONT_SQUATS, R.raw.s_weighted_front_squats);
        put(WINDMILL, R.raw.s_windmill);
        put(REST, R.raw.s_rest_for);
    }};

    /**
     * Reads the per-exercise arc flag from the calibration settings held by
     * ModelRegistry.settingsStore. It does not consult sArcSupportedExercises, so the answer for
     * an ID outside getArcExercises comes from the settings store alone. It pairs with
     * setExerciseArcEnabledByUser, which writes the same flag.
     */
    public static boolean isExerciseArcEnabledByUser(final ID exercise) {
        return ModelRegistry.settingsStore.getCalibrationSettings().isArcEnabled(exercise);
    }

    /**
     * Returns an instance of the Exercise with default values.
     *
     * @param type - Exercise type id.
     */
    public static CircuitTrainingExercise getItem(ID type) {
          // HashMap.get yields null for an ID with no template or for a null ID; the ternary then
          // returns that null instead of calling clone, so callers must check the result.
          CircuitTrainingExercise exercise = sPredefinedExercises.get(type);
        // Return cloned object to avoid changing values in the catalogue
        return (exercise != null ? exercise.clone() : exercise);
    }

    /**
     * Returns 0 when the ID has no entry, which getExerciseCatalogue treats as having no
     * illustration; the Integer is unboxed only after the null check.
     */
    public static int getIllustrationResource(ID exerciseID)
    {
        Integer illustrationResource = sPredefinedExerciseIllustrations.get(exerciseID);
        return illustrationResource != null ? illustrationResource : 0;
    }
    /**
     * Falls back to the R.string.empty_string resource instead of 0, unlike the drawable and raw
     * lookups.
     */
    public static int getNameResource(ID exerciseID)
    {
        Integer nameResource = sPredefinedExerciseNames.get(exerciseID);
        return nameResource != null ? nameResource : R.string.empty_string;
    }

    /**
     * Same lookup pattern as getIllustrationResource, applied to the icon table, with 0 for an ID
     * that has no entry.
     */
    public static int getIconResource(ID exerciseID)
    {
        Integer iconResource = sPredefinedExerciseIcons.get(exerciseID);
        return iconResource != null ? iconResource : 0;
    }

    /**
     * Returns the stored VideoFeed itself, not a copy; its fields are final, so callers cannot
     * change it. An ID with no entry returns null, so check before calling hasVideoId or a getter.
     */
    public static VideoFeed getVideoFeedResource(ID exerciseID) {
        return sPredefinedVideoIds.get(exerciseID);
    }

    /**
     * Returns 0 when no readout is mapped, so a caller can test for 0 before playing anything.
     */
    public static int getVoicePromptResource(ID exerciseID)
    {
        Integer readoutResource = sPredefinedExerciseReadouts.get(exerciseID);
        return (readoutResource != null ? readoutResource : 0);
    }

    /**
     * Boxed Boolean so that null can mean "not yet computed". haveIndividualIcons fills it on the
     * first call and reuses it afterwards, since the icon table is never modified after class
     * initialization.
     */
    static private Boolean mHaveIndividualIcons = null;
    /** @return true if this app supports individual exercise icons, false if it always shows a single generic icon */
    public static boolean haveIndividualIcons()
    {
        // Only the first call scans the table; afterwards the field is non-null and the stored
        // answer is returned.
        if(mHaveIndividualIcons == null)
        {
            // Collecting the values into a set counts the distinct icon ids. Today the 60 entries
            // collapse to one id, so the size is 1 and the result is false.
            Set<Integer> uniqueIconsResourceIDs = new HashSet<>();
            for (Integer resourceID : sPredefinedExerciseIcons.values()) {
                uniqueIconsResourceIDs.add(resourceID);
            }
            mHaveIndividualIcons = uniqueIconsResourceIDs.size() > 1;
        }
        return mHaveIndividualIcons;
    }

    /**
     * Builds a new list on each call in ID declaration order, TREADMILL_RUN first and ARM_CURLS
     * last, so reordering the enum reorders the catalogue. Every ID that passes the illustration
     * filter also has a template, so getItem never adds a null here.
     */
    public static List<CircuitTrainingExercise> getExerciseCatalogue() {
        List<CircuitTrainingExercise> list = new ArrayList<>();
        for (ID type : ID.types())
        {
            // Worked examples: SQUATS maps to a non-zero drawable other than the rejected literal
            // and is added; JERKS and MUSCLE_UP map to that literal and are skipped; an ID with no
            // illustration entry yields 0 and is skipped.
            int illustration = getIllustrationResource(type);
            // exercises without an illustration or sharing this illustration are left out
            if(illustration != 0 && illustration != 2131230874)
            {
                // Each element is a separate clone from getItem, not the stored template object.
                list.add(getItem(type));
            }
        }
        return list;

    }

    // Get all arc supported exercises
    public static Collection<ID> getArcExercises() {
        // Returns the key set of the arc table directly. For a HashMap this is a live view backed
        // by the map, and its iteration order follows hashing rather than enum order.
        return sArcSupportedExercises.keySet();
    }

    // Set exercise arc enabled/disabled
    public static void setExerciseArcEnabledByUser(final ID exercise, final boolean isEnabled) {
        // Writes the flag that isExerciseArcEnabledByUser reads; nothing here checks that the
        // exercise is in the arc table first.
        ModelRegistry.settingsStore.getCalibrationSettings().setArcEnabled(exercise, isEnabled);
    }

    public static @BritetixServiceConstants.ArcExerciseId int getArcIdForExercise(final ID exercise) {
        // Returns 0 for exercises not in the arc table: REAR_LUNGES gives 135, the same id as
        // LUNGES, while PLANK gives 0. containsKey is checked first, and every stored value is a
        // non-null literal, so the Integer is never unboxed from null.
        return (sArcSupportedExercises.containsKey(exercise) ? sArcSupportedExercises.get(exercise) : 0);
    }

    public static double getMETvalueForExercise(ID exercise) {
        // Example: JUMP_ROPE yields 12.0 and BACK_EXTENSION 3.5. Because every constant has an
        // entry, only a null argument reaches the 0.0 fallback.
        Double met = sMETforExercise.get(exercise);
        return (met == null ? 0.0 : met);
    }

    /**
     * Declaration order matters, because types() and therefore getExerciseCatalogue list exercises
     * in this order. A new constant needs entries in every table above; otherwise its lookups
     * return null, 0 or the empty-string resource, and without an illustration it is left out of
     * the catalogue.
     */
    public enum ID {
        TREADMILL_RUN,
        PUSH_UPS,
        SQUATS,
        WEIGHTED_BACK_SQUATS,
        WEIGHTED_FRONT_SQUATS,
        BURPEES,
        KETTLE_BELL_SWINGS,
        DIPS,
        JUMP_ROPE,
        BOX_JUMPS,
        LUNGES,
        PISTOL_SQUAT,
        PULL_UPS,
        JUMPING_JACKS,
        CRUNCHES,
        CHAIR_STEP_UP,
        PLANK,
        SIDE_PLANK,
        KNEE_JUMPS,
        HIGH_KNEES_RUNNING,
        DUMBBELL_SNATCH,
        CHAIR_TRICEP_DIPS,
        DUMBBELL_SPLIT_CLEAN,
        DOUBLE_UNDER,
        BUTT_KICKERS,
        FROG_JUMPS,
        REVERSE_PLANK,
        PUSH_UP_AND_ROTATION,
        DEADLIFT,
        CLEAN,
        WALL_SIT,
        BACK_EXTENSION,
        JUMPING_BURPEES,
        FRONT_KICKS,
        TWIST,
        REVERSE_V_LUNGES,
        HIGH_JUMPER,
        WINDMILL,
        REAR_LUNGES,
        BENT_LEG_TWIST,
        MOUNTAIN_CLIMBERS,
        ELEVATED_CRUNCHES,
        TWISTING_CRUNCHES,
        CRUNCH,
        SQUAT_JUMPS,
        SNATCH,
        OVERHEAD_PRESS,
        PUSH_PRESS,
        MUSCLE_UP,
        HANDSTAND_PUSH_UP,
        SPLIT_JERK,
        OVERHEAD_SQUAT,
        THRUSTER,
        ROPE_CLIMB,
        BATTLING_ROPES,
        ROWING_MACHINE,
        CROSS_TRAINER_MACHINE,
        JERKS,
        REST,
        WALL_BALL,
        ARM_CURLS;

        /**
         * values() builds a new array on every call, so caching it once lets types() return
         * without copying; the same array instance is handed to every caller.
         */
        private static final ID[] TYPES = values();

        public static ID[] types() {
            return TYPES;
        }
    }
}

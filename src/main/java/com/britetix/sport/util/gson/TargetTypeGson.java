package com.britetix.sport.util.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.britetix.sport.core.model.session.targettype.TargetTypeCadence;
import com.britetix.sport.core.model.session.targettype.TargetTypeCalorie;
import com.britetix.sport.core.model.session.targettype.TargetTypeDistance;
import com.britetix.sport.core.model.session.targettype.TargetTypeDuration;
import com.britetix.sport.core.model.session.targettype.TargetTypeHeartRate;
import com.britetix.sport.core.model.session.targettype.TargetTypeHeartRateZone;
import com.britetix.sport.core.model.session.targettype.TargetTypeLimit;
import com.britetix.sport.core.model.session.targettype.TargetTypePace;
import com.britetix.sport.core.model.session.targettype.TargetTypeRange;
import com.britetix.sport.core.model.session.targettype.TargetTypeRecommendedWorkout;
import com.britetix.sport.core.model.session.targettype.TargetTypeRepetitions;
import com.britetix.sport.core.model.session.targettype.TargetTypeTrainingEffect;

/**
 * Builds the Gson used for target types, with one runtime-type factory for the limit family and
 * one for the range family, so a field declared as either base type can be written and read back
 * as its concrete subtype.
 */
public class TargetTypeGson {
	public static Gson create(){
		// use runtime type adapter utility to map each target type to its subtypes
		com.google.gson.u.a_2<TargetTypeLimit> targetTypeLimitAdapter = com.google.gson.u.a_2
		        .b(TargetTypeLimit.class)
		        .a(TargetTypeCalorie.class)
		        .a(TargetTypeDuration.class)
		        .a(TargetTypeDistance.class)
		        .a(TargetTypeRepetitions.class)
		        .a(TargetTypeTrainingEffect.class)
		        .a(TargetTypeRecommendedWorkout.class);

		// Pace, cadence, heart-rate zone and heart rate are the range subtypes. A new range
		// subtype must be added here, or it cannot be mapped back to its own class when read.
		com.google.gson.u.a_2<TargetTypeRange> targetTypeRangeAdapter = com.google.gson.u.a_2
		        .b(TargetTypeRange.class)
		        .a(TargetTypePace.class)
		        .a(TargetTypeCadence.class)
		        .a(TargetTypeHeartRateZone.class)
		        .a(TargetTypeHeartRate.class);

		// register type adapter for each TargetType and initialize
		final GsonBuilder gsonBuilder = new GsonBuilder();
		// Both factories go on the same builder so that one Gson instance handles fields of either
		// base type.
		gsonBuilder.registerTypeAdapterFactory(targetTypeLimitAdapter);
		gsonBuilder.registerTypeAdapterFactory(targetTypeRangeAdapter);
		return gsonBuilder.create();
	}
}

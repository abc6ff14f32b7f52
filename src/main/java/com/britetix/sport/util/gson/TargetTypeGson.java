/*
 * Builds a Gson instance that can write and read polymorphic target types, so a field declared as
 * TargetTypeLimit or TargetTypeRange keeps its concrete subtype through JSON. Two
 * RuntimeTypeAdapterFactory objects are created, one per base type, and each lists the subtypes
 * allowed under its base. Both factories are then registered on a single GsonBuilder.
 */
package com.britetix.sport.util.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory;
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

public class TargetTypeGson {
	/**
	 * Each call builds and returns a new Gson; no instance is cached here.
	 */
	public static Gson getInstance(){
		// use runtime type adapter utility to map each target type to its subtypes
		RuntimeTypeAdapterFactory<TargetTypeLimit> targetTypeLimitAdapter = RuntimeTypeAdapterFactory
		        .of(TargetTypeLimit.class)
		        .registerSubtype(TargetTypeCalorie.class)
		        .registerSubtype(TargetTypeDuration.class)
		        .registerSubtype(TargetTypeDistance.class)
		        .registerSubtype(TargetTypeRepetitions.class)
		        .registerSubtype(TargetTypeTrainingEffect.class)
		        .registerSubtype(TargetTypeRecommendedWorkout.class);

		// Like the factory above, this one labels each subtype in JSON by its simple class name,
		// so renaming one of these classes changes the JSON it reads and writes. A TargetTypeRange
		// subtype not listed here cannot pass through Gson via its base type.
		RuntimeTypeAdapterFactory<TargetTypeRange> targetTypeRangeAdapter = RuntimeTypeAdapterFactory
		        .of(TargetTypeRange.class)
		        .registerSubtype(TargetTypePace.class)
		        .registerSubtype(TargetTypeCadence.class)
		        .registerSubtype(TargetTypeHeartRateZone.class)
		        .registerSubtype(TargetTypeHeartRate.class);

		// register type adapter for each TargetType and initialize
		final GsonBuilder gsonBuilder = new GsonBuilder();
		// Each factory handles only its own base type, so registering both on one builder lets a
		// single Gson handle fields of either kind.
		gsonBuilder.registerTypeAdapterFactory(targetTypeLimitAdapter);
		gsonBuilder.registerTypeAdapterFactory(targetTypeRangeAdapter);
		return gsonBuilder.create();
	}
}

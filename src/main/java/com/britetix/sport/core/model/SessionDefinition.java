package com.britetix.sport.core.model;

import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.core.model.session.targettype.ITargetType;
import com.britetix.sport.util.headset.PolicyPermission;

import java.util.HashSet;
import java.util.Set;

public class SessionDefinition
{
	public final static int RECOMMENDED_SCOPE = 1;
	/**
	 * Scopes 1, 2, 3 and 4 are plain values; 3 overlaps the bits of 1 and 2, so these cannot be
	 * combined as flags.
	 */
	public final static int CARDIO_SCOPE = 1 << 1;
	public final static int CROSSTRAINING_SCOPE = 3;
	public final static int FITNESSTEST_SCOPE = 4;

	public final IActivityType mActivityType;
	public final ITargetType mTargetType;

	public SessionDefinition(final IActivityType activityType, final ITargetType targetType) {
		this.mActivityType = activityType;
		this.mTargetType = targetType;
	}

	public SessionMasterType getType() {
		return SessionMasterType.WORKOUT;
	}

	public boolean isPersistable() {
		return true;
	}

	@Override
	public SessionDefinition clone() {
		// Copies only the references to the activity and target types; the copy is always a base
		// SessionDefinition.
		return new SessionDefinition(this);
	}

	public SessionDefinition(final SessionDefinition sd) {
		this(sd.mActivityType, sd.mTargetType);
	}

	/**
	 * Can this SessionDefinition use count down
	 * @return {Boolean} result
	 */
	public boolean canUseCountdown() {
		return true;
	}

	/**
	 * Updates the SessionDefinition according to settings retrieved from
	 * profile.
	 * Default implementation does nothing.
	 */
	public void adaptToPersonalSettings(final SettingsManager.ProfileSettings profile) {
	}

	/**
	 * Returns permissions required by this session definition, any indirect
	 * targets and activity types
	 *
	 * @return required permissions, can not return null
	 */
	public Set<PolicyPermission> requiredPermissions() {
		// A new set is always returned, never null. Permissions from both types are merged, with
		// duplicates removed, and a null type adds nothing.
		final Set<PolicyPermission> permissions = new HashSet<PolicyPermission>();

		if (null != mActivityType) {
			permissions.addAll(mActivityType.requiredPermissions());
		}

		if (null != mTargetType) {
			permissions.addAll(mTargetType.requiredPermissions());
		}

		return permissions;
	}

	public enum SessionMasterType
	{
		WORKOUT,
		CALIBRATION,
		TEST
	}

}

package com.britetix.sport.wrapper.firstbeat;

/**
 * Profile information required for operating the coach
 *
 */
public interface BodyProfile {

	/**
	 * Get biological gender
	 *
	 * @return the sex of the user
	 */
	Gender getGender();

	/**
	 * Get estimated maximum heart rate
	 *
	 * @return maximum heart rate
	 */
	int getMaxHr();

	/**
	 * Get resting heart rate
	 *
	 * @return minimum heart rate
	 */
	int getMinHr();

	/**
	 * Get resource recovery percent
	 *
	 * @return resource recovery
	 */
	int getResourceRecovery();

	/**
	 * Estimated 28 d training load
	 *
	 * @return monthly load
	 */
	int getMonthlyLoad();

	/**
	 * Estimated VO2max
	 *
	 * @return the VO2max
	 */
	float getMaxMet();

	/**
	 * Estimated activity class for the FBT algorithm.
	 *
	 * @return the activity class
	 */
	int getActivityClass();

	/**
	 * Age of the user
	 *
	 * @return age in years
	 */
	int getAge();

	/**
	 * Height of the user
	 *
	 * @return height in cm
	 */
	int getHeight();

	/**
	 * Weight of the user
	 *
	 * @return weight in kg
	 */
	int getWeight();

	/**
	 * Should we allow logging activity
	 *
	 * @return true to allow, false to disable logging
	 */
	boolean isLoggingEnabled();

	/**
	 * Stored weekly training schedule
	 *
	 * @return the schedule, or null if none stored
	 * @see BodyProfile#setSchedule
	 */
	byte[] getSchedule();

	/**
	 * Store a weekly training schedule
	 *
	 * @param schedule the serialized schedule
	 * @see BodyProfile#getSchedule
	 */
	void setSchedule(byte[] schedule);

	/**
	 * get previous fb computed values
	 *
	 * @return stored data
	 */
	byte[] getPersistentData();

	/**
	 * Store new fb computed values.These values should be incl. in updateProfile().
	 *
	 * @see CoachWrapper#updateProfile(BodyProfile)
	 */
	void setPersistentData(byte[] data);

	/**
	 * These setters take back the values the coach computes. CoachWrapper.updateProfile calls them
	 * after exercises are added.
	 */
	void setMaxHr(int maxHr);

	void setResourceRecovery(int resourceRecovery);

	void setMonthlyLoad(int monthlyLoad);

	void setMaxMet(float maxMet);

	void setActivityClass(int activityClass);

	/**
	 * The int value is the code passed on for gender. ParameterClamper only accepts 1 or 2 and
	 * uses FEMALE's value as its default.
	 */
	enum Gender {
		FEMALE(1),
		MALE(2);

		public int value;

		Gender(int i) {
			this.value = i;
		}
	}
}

/*
 * Enumerates user profile, heart-rate limit, update-rate, activity and calibration setting kinds.
 */
package com.britetix.sport.util.headset;

public enum ConfigType {
	GENDER, 
	AGE, 
	HEIGHT, 
	WEIGHT, 
	HEARTRATEMIN, 
	HEARTRATEMAX,
	UPDATERATE,
	ACTIVITY,
	WALKCALIBRATION,
	RUNCALIBRATION
}

package com.britetix.sport.core.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.britetix.sport.App;
import com.britetix.sport.R;

import java.util.Locale;

/**
 * Utility class, has enum UNITS and methods for selection of display units and
 * conversion of values to and from metric base units.<br>
 * <br>
 * Without a saved setting, the units are guessed from the country of the
 * default locale.
 *
 *
 */
public class UnitSystem {

  /**
   * Feet per centimetre; metersToFeet multiplies by 100. Example: 1 m is about 3.28 ft.
   */
  private static final double FEET_IN_CM = 0.03280840069055557;
  private static final double MILES_IN_KM = 0.621371192237;
  private static final float FLOAT_MILES_IN_KM = 0.6213712f;
  private static final float INCHES_IN_CM = 0.39370078f;
  private static final float POUNDS_IN_KG = 2.2046225f;

  // a unit system:
  public enum UNITS {
    Metric, Imperial;
  }

  private static UNITS detectDefaultUnits() {
    // An empty country code falls through to Metric.
    String country = Locale.getDefault().getCountry();
    // United States, Liberia, Myanmar
    if ("US".equals(country) || "LR".equals(country) || "MM".equals(country)) {
      return UNITS.Imperial;
    }
    return UNITS.Metric;
  }

  public static UNITS getUnits() {
    Context ctx = App.getAppContext();
    SharedPreferences prefs = PreferencesHelper.getDefaultPreferences();
    // -1 marks no saved setting, which unitsFromSetting turns into the locale guess.
    int unitSetting = prefs.getInt(ctx.getResources().getString(R.string.profile_unit_system_key), -1);
    return unitsFromSetting(unitSetting);
  }

  public static boolean isImperial() {
    return getUnits().equals(UNITS.Imperial);
  }

  public static float getDistanceUnitMeters() {
    // Metres in one display distance unit: a mile or a kilometre.
    return isImperial() ? 1609.344f : 1000f;
  }

  public static double toDisplayAltitude(double meters) {
    return isImperial() ? metersToFeet(meters) : meters;
  }

  public static float toDisplayPace(float minutesPerKm) {
    // A pace in min/km in the display unit: in imperial, min/mi (1.609 times the minutes).
    return isImperial() ? milesToKmF(minutesPerKm) : minutesPerKm;
  }

  public static UNITS unitsFromSetting(int systemSetting) {
    switch (systemSetting) {
      case 0:
        return UNITS.Metric;
      case 1:
        return UNITS.Imperial;
      default:
        // No saved setting: detect from the locale.
        return detectDefaultUnits();
    }
  }

  public static void saveUnits(UNITS currentUnits) {
    Context ctx = App.getAppContext();
    SharedPreferences prefs = PreferencesHelper.getDefaultPreferences();
    // Stores the ordinal, which unitsFromSetting reads back as 0 for Metric and 1 for Imperial, so
    // the enum order must stay fixed.
    prefs.edit().putInt(ctx.getString(R.string.profile_unit_system_key), currentUnits.ordinal()).apply();
  }

  public static double toDisplayDistance(double distanceInKm) {
    return isImperial() ? kmToMiles(distanceInKm) : distanceInKm;
  }

  public static float cmToInches(float cm) {
    return cm * INCHES_IN_CM;
  }

  public static double metersToFeet(double meters) {
    return meters * FEET_IN_CM * 100.0;
  }

  public static float kmToMilesC(float km) {
    return km * 0.6213712f;
  }

  public static double kmToMiles(double kmDistance) {
    return kmDistance * 0.621371192237d;
  }

  public static float inchesToCm(float display) {
    // Dividing by inches per cm; example: 1 inch gives about 2.54 cm.
    return display / INCHES_IN_CM;
  }

  public static double milesToKm(double miles) {
    return miles / MILES_IN_KM;
  }

  public static float kgToPounds(float kg) {
    return kg * POUNDS_IN_KG;
  }

  public static float kmToMilesF(float km) {
    return km * FLOAT_MILES_IN_KM;
  }

  public static float milesToKmF(float miles) {
    // Inverse of kmToMilesF using the same float factor; example: 1 mile gives about 1.609 km.
    return miles / FLOAT_MILES_IN_KM;
  }

  public static float poundsToKg(float pounds) {
    return pounds / POUNDS_IN_KG;
  }

  /**
   * Multiplies by the miles-per-km factor whatever the parameter name says, so the input is
   * treated as kilometres.
   */
  public static float kmToMilesI(float metersFloat) {
    return metersFloat * 0.6213712f;
  }
}

package com.britetix.sport.util.headset;

import android.content.SharedPreferences;

/**
 * Different types of settings stored in shared preferences.
 */
abstract class PreferenceSetting {
    protected final String key;
    protected final SharedPreferences preferences;

    public PreferenceSetting(String key, SharedPreferences preferences) {
        this.key = key;
        this.preferences = preferences;
    }

    /**
     * Throws a NullPointerException when updatedKey is null.
     */
    public boolean matchesKey(String updatedKey) {
        return updatedKey.equals(key);
    }

    /**
     * A basic toggle setting with only an on and off state.
     */
    public static class Toggle extends PreferenceSetting {
        private int value;

        public Toggle(String key, SharedPreferences preferences) {
            super(key, preferences);
            value = preferences.getBoolean(key, false) ? 1 : 0;
        }

        private void persist(final int updatedValue) {
            preferences.edit().putBoolean(key, updatedValue == 1).apply();
        }

        /**
         * Sets the value for this toggle.
         *
         * @param updatedValue 1 for on, 0 for off
         * @return true if the value has changed
         */
        public boolean setValue(final int updatedValue) {
            if (value != updatedValue) {
                value = updatedValue;
                persist(updatedValue);
                return true;
            }
            return false;
        }
    }

    /**
     * Inverted by default toggle setting.
     */
    public static class InvertedToggle extends PreferenceSetting {
        private int value;

        public InvertedToggle(String key, SharedPreferences preferences) {
            super(key, preferences);
            // Stored true means off, so a missing key (read as false) yields on.
            value = preferences.getBoolean(key, false) ? 0 : 1;
        }

        private void persist(final int updatedValue) {
            // Writes the inverse of the value, matching how the constructor reads it.
            preferences.edit().putBoolean(key, updatedValue == 0).apply();
        }

        /**
         * Sets the value for this toggle.
         *
         * @param updatedValue 1 for on, 0 for off
         * @return true if the value has changed
         */
        public boolean setValue(final int updatedValue) {
            if (value != updatedValue) {
                value = updatedValue;
                persist(updatedValue);
                return true;
            }
            return false;
        }
    }

    /**
     * A basic toggle setting that is mapped to two additional settings keys.
     */
    public static class DualKeyToggle extends PreferenceSetting {
        private final String trueKey;
        private final String falseKey;

        private int currentValue;

        /**
         * trueKey and falseKey are only used for key matching; persisted state goes under key
         * alone.
         */
        public DualKeyToggle(String key, String trueKey, String falseKey, SharedPreferences preferences) {
            super(key, preferences);
            this.trueKey = trueKey;
            this.falseKey = falseKey;
            currentValue = preferences.getBoolean(key, false) ? 1 : 0;
        }

        public boolean matchesTrueKey(String updatedKey) {
            return updatedKey.equals(trueKey);
        }

        public boolean matchesFalseKey(String updatedKey) {
            return updatedKey.equals(falseKey);
        }

        /**
         * Sets the value for this setting.
         *
         * @param updatedValue 1 for on, 0 for off
         * @return true if the value has changed
         */
        public boolean setValue(final int updatedValue) {
            if (currentValue != updatedValue) {
                currentValue = updatedValue;
                persist(updatedValue == 1);
                return true;
            }
            return false;
        }

        /**
         * Write the new on / off state
         *
         * @param value the state stored under the key
         */
        private void persist(boolean value) {
            preferences.edit().putBoolean(key, value).apply();
        }
    }

    /**
     * A setting with an integer value in addition to an on and off state.
     */
    public static class ValueSetting extends PreferenceSetting {
        private final String valueKey;

        private int flag;
        private int value;

        public ValueSetting(String key, String valueKey, SharedPreferences preferences) {
            super(key, preferences);
            this.valueKey = valueKey;
            this.flag = readFlag();
            // A missing value key reads as -1; a stored string that is not a decimal integer
            // throws NumberFormatException.
            value = Integer.valueOf(preferences.getString(this.valueKey, "-1"));
        }

        @Override
        public boolean matchesKey(String updatedKey) {
            return super.matchesKey(updatedKey) || updatedKey.equals(valueKey);
        }

        public int readFlag() {
            return preferences.getBoolean(key, false) ? 1 : 0;
        }

        private void persist(final int updatedFlag, final int updatedValue) {
            boolean flag = updatedFlag == 1;
            // Writes only when the stored flag or value differs, avoiding a preference change
            // event for an identical update.
            if (preferences.getBoolean(key, false) != flag ||
                    Integer.valueOf(preferences.getString(valueKey, "-1")) != updatedValue) {
                preferences.edit().
                        putBoolean(key, flag).
                        putString(valueKey, Integer.toString(updatedValue)).
                        apply();
            }
        }

        /**
         * Sets the flag and value for this setting.
         *
         * @param updatedFlag 1 for on, 0 for off
         * @param updatedValue the value of setting identified by the flag
         * @return true if the value has changed
         */
        public boolean setValues(final int updatedFlag, final int updatedValue) {
            // Compares with the cached fields, not the stored preferences, to decide whether to
            // report a change.
            if (flag != updatedFlag || value != updatedValue) {
                flag = updatedFlag;
                value = updatedValue;
                persist(updatedFlag, updatedValue);
                return true;
            }
            return false;
        }

        /**
         * @return the integer value of this settings value
         */
        public int getStoredValue() {
            // Integer.decode also accepts hex and octal forms, so a stored "0x10" yields 16, while
            // the constructor would reject it; a missing key yields 0 here but -1 in the
            // constructor.
            return Integer.decode(preferences.getString(valueKey, "0"));
        }
    }

    /**
     * A setting with an integer value whose on and off state is stored inverted.
     */
    public static class InvertedValueSetting extends PreferenceSetting {
        private final String valueKey;

        private int flag;
        private int value;

        public InvertedValueSetting(String key, String valueKey, SharedPreferences preferences) {
            super(key, preferences);
            this.valueKey = valueKey;
            this.flag = readFlag();
            value = Integer.valueOf(preferences.getString(this.valueKey, "-1"));
        }

        @Override
        public boolean matchesKey(String updatedKey) {
            return super.matchesKey(updatedKey) || updatedKey.equals(valueKey);
        }

        public int readFlag() {
            // Stored true means off, so a missing key reads as on (1).
            return preferences.getBoolean(key, false) ? 0 : 1;
        }

        private void persist(final int updatedFlag, final int updatedValue) {
            // The flag is stored inverted: on (1) is persisted as false.
            boolean flag = updatedFlag == 0;
            if (preferences.getBoolean(key, false) != flag ||
                    Integer.valueOf(preferences.getString(valueKey, "-1")) != updatedValue) {
                preferences.edit().
                        putBoolean(key, flag).
                        putString(valueKey, Integer.toString(updatedValue)).
                        apply();
            }
        }

        /**
         * Sets the flag and value for this setting.
         *
         * @param updatedFlag 1 for on, 0 for off
         * @param updatedValue the value of setting identified by the flag
         * @return true if the value has changed
         */
        public boolean setValues(final int updatedFlag, final int updatedValue) {
            if (flag != updatedFlag || value != updatedValue) {
                flag = updatedFlag;
                value = updatedValue;
                persist(updatedFlag, updatedValue);
                return true;
            }
            return false;
        }

        /**
         * @return the integer value of this settings value
         */
        public int getStoredValue() {
            // Missing key yields 0 here, unlike the -1 default used by the constructor and
            // persist.
            return Integer.decode(preferences.getString(valueKey, "0"));
        }
    }
}

/*
 * Carries the fragment class, title and extras for a settings screen. It can be written to a
 * Parcel and rebuilt through CREATOR wherever a Parcelable is needed.
 */
package com.britetix.sport.core.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.preference.PreferenceFragmentCompat;

/**
 * A settings screen to open: its fragment class, title and the extras that become the fragment's
 * arguments.
 */
public class SettingsScreen implements Parcelable {

    private final Class<? extends PreferenceFragmentCompat> fragmentClass;
    private String title;
    private Bundle extras;

    public SettingsScreen(Class<? extends PreferenceFragmentCompat> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    @SuppressWarnings("unchecked")
    protected SettingsScreen(Parcel in) {
        // Fields are read in the order writeToParcel writes them: class, title, extras. Changing
        // one order without the other breaks unmarshalling.
        fragmentClass = (Class<? extends PreferenceFragmentCompat>) in.readSerializable();
        title = in.readString();
        // The class loader lets the bundle rebuild any custom Parcelable values among the extras.
        extras = in.readBundle(getClass().getClassLoader());
    }

    public void setTitleFromResource(Context context, int titleRes) {
        // Stores the resolved text, so the title survives parcelling without a Context.
        title = context.getString(titleRes);
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public Class<? extends PreferenceFragmentCompat> getFragmentClass() {
        return fragmentClass;
    }

    public String getTitle() {
        return title;
    }

    public Bundle getExtras() {
        return extras;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The class is written as a Serializable, which Class implements.
        dest.writeSerializable(fragmentClass);
        dest.writeString(title);
        // A null title or null extras are written as null and read back as null.
        dest.writeBundle(extras);
    }

    public static final Creator<SettingsScreen> CREATOR = new Creator<SettingsScreen>() {
        @Override
        public SettingsScreen createFromParcel(Parcel in) {
            return new SettingsScreen(in);
        }

        @Override
        public SettingsScreen[] newArray(int size) {
            return new SettingsScreen[size];
        }
    };
}

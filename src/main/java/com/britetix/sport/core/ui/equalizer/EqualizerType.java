/*
 * Names the equalizer screen modes and maps each one to a description string resource. UNKNOWN
 * uses 0 to mean no resource and yields an empty string, and TypeProvider lets a screen report its
 * current mode.
 */
package com.britetix.sport.core.ui.equalizer;

import android.content.res.Resources;

import com.britetix.sport.R;

public enum EqualizerType {
    UNKNOWN(0),
    BASIC(R.string.equalizer_simple_play_music_pause_info),
    ADVANCED(R.string.equalizer_play_music_pause_info);

    interface TypeProvider {
        EqualizerType getEqualizerType();
    }

    private int descriptionResource;

    EqualizerType(int descriptionResource) {
        this.descriptionResource = descriptionResource;
    }

    public String getDescription(Resources resources) {
        String result = "";
        if (descriptionResource != 0) {
            result = resources.getString(descriptionResource);
        }
        return result;
    }
}

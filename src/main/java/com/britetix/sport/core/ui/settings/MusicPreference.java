/*
 * Preference whose summary is the label of the music player selected in session settings. Clicking
 * it opens a MediaPlayerSelector and refreshes the summary once a player is picked.
 */
package com.britetix.sport.core.ui.settings;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;

import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.ui.MediaPlayerSelector;

public class MusicPreference extends Preference {

    public MusicPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initSummary(context);
    }

    public MusicPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSummary(context);
    }

    public MusicPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSummary(context);
    }

    public MusicPreference(Context context) {
        super(context);
        initSummary(context);
    }

    private void updateSummary() {
        setSummary(ModelRegistry.settingsStore.getSessionSettings().getSelectedMusicPlayerLabel());
    }

    /**
     * The base click handling runs first. The summary changes only when the selector reports a
     * selection through its callback.
     */
    @Override
    protected void onClick() {
        super.onClick();

        MediaPlayerSelector musicChooser = new MediaPlayerSelector();
        musicChooser.loadPlayers(getContext(), new MediaPlayerSelector.SelectionListener() {
            @Override
            public void onPlayerSelected() {
                updateSummary();
            }
        });
    }

    /**
     * Called from every constructor so the summary is set before the preference is shown. The
     * context argument is not read.
     */
    private void initSummary(Context context) {
        updateSummary();
    }
}

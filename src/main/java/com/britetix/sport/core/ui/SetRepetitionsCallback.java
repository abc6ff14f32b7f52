/*
 * After a repetition correction is saved, writes the chosen value into the fragment's progress
 * text.
 */
package com.britetix.sport.core.ui;

import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.util.AppLocale;

class SetRepetitionsCallback extends PersistenceManagerListenerAdapter {
    final RepetitionPanelCallback panelCallback;
    final float value;

    SetRepetitionsCallback(RepetitionPanelCallback panelCallback, float value) {
        this.panelCallback = panelCallback;
        this.value = value;
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        // "%.0f" prints the picked float with no decimals, so 12.0 is shown as "12".
        panelCallback.resultCallback.tapListener.fragment.progressValueText.setText(String.format(AppLocale.getLocale(), "%.0f", value));
    }
}

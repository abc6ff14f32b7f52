/*
 * Status panel that inflates a layout holding GPS, battery and headset views and refreshes them
 * from session metrics. getValueTypes lists the value types the panel handles. onStatusUpdate
 * passes each update to the GPS, headset and battery parts, in that order, and only while the
 * panel is visible. Each part changes its view only for the value types present in the update, so
 * views otherwise keep their last state.
 */
package com.britetix.sport.core.ui.panel;

import android.annotation.TargetApi;
import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.ui.view.BatteryView;
import com.britetix.sport.core.ui.view.GpsView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class MainStatusPanel extends StatusPanel {
    private ConnectionStatusView headsetStatusView;

    private BatteryView batteryView;
    private GpsView gpsView;

    public MainStatusPanel(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public MainStatusPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public MainStatusPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle, 0);
    }

    @TargetApi(21)
    public MainStatusPanel(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context, attrs, defStyle, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        // The casts need the inflated layout to hold these view types under these ids.
        RelativeLayout.inflate(context, R.layout.layout_workout_status_panel, this);

        gpsView = (GpsView) findViewById(R.id.gpsStatusTextView);
        batteryView = (BatteryView) findViewById(R.id.batteryView);
        headsetStatusView = (ConnectionStatusView) findViewById(R.id.headsetConnectionStatus);
    }

    @Override
    protected void onStatusUpdate(SessionMetrics sessionMetrics) {
        // visible is inherited; while it is false, updates are dropped, not queued.
        if (visible) {
            updateGps(sessionMetrics);
            updateHeadset(sessionMetrics);
            updateBattery(sessionMetrics);
        }
    }

    /**
     * Battery level and headset connection state each update the battery view only when they are
     * present in this update.
     */
    private void updateBattery(SessionMetrics sessionMetrics) {
        if (sessionMetrics.hasValue(ValueType.BATTERY)) {
            batteryView.setBatteryStatus(sessionMetrics.getBattery());
        }
        if (sessionMetrics.hasValue(ValueType.HEADSET_CONNECTION_STATUS)) {
            batteryView.onHeadsetStateChanged(sessionMetrics.getHeadsetConnectionState());
        }
    }

    private void updateGps(SessionMetrics sessionMetrics) {
        SessionDefinition session = ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition();
        // The GPS indicator is shown when there is no session definition, when no session is
        // running, or when the activity type can use GPS. Otherwise it is hidden and no GPS values
        // are applied.
        if ((session == null) || !isSessionActive() || session.mActivityType.canUseGps()) {
            gpsView.setIndicatorShown(true);
            // Defaults to enabled, so a location in an update without GPS_STATE still sets the
            // accuracy.
            boolean isGpsEnabled = true;
            if (sessionMetrics.hasValue(ValueType.GPS_STATE)) {
                // A GPS_STATE of 1 counts as enabled; any other value counts as disabled and skips
                // the accuracy.
                isGpsEnabled = sessionMetrics.getGpsState() == 1;
                gpsView.setGpsEnabled(isGpsEnabled);
            }
            if (isGpsEnabled && sessionMetrics.hasValue(ValueType.LOCATION_RAW)) {
                Location location = sessionMetrics.getRawLocation();
                gpsView.setGpsAccuracy(location.getAccuracy());
            }
        } else {
            gpsView.setIndicatorShown(false);
        }
    }

    private void updateHeadset(SessionMetrics sessionMetrics) {
        // The primary or secondary earbud connection status triggers a refresh; fit and HR are
        // passed as they are, even though this panel does not subscribe to them.
        if (sessionMetrics.hasValue(ValueType.HEADSET_CONNECTION_STATUS)
                || sessionMetrics.hasValue(ValueType.HEADSET_SECONDARY_EARBUD_CONNECTION_STATUS)) {
            headsetStatusView.updateHeadset(sessionMetrics.getHeadsetConnectionState(),
                                            sessionMetrics.getSecondaryEarbudConnectionState(),
                                            sessionMetrics.getFitOk(),
                                            sessionMetrics.getHr());
        }
    }

    @Override
    public Set<ValueType> getValueTypes() {
        // A new set is built on each call, so callers may change it.
        return new HashSet<>(Arrays.asList(ValueType.LOCATION_RAW,
                                           ValueType.GPS_STATE,
                                           ValueType.HEADSET_CONNECTION_STATUS,
                                           ValueType.HEADSET_SECONDARY_EARBUD_CONNECTION_STATUS,
                                           ValueType.BATTERY));
    }

    private boolean isSessionActive() {
        // Any state other than IDLE counts as active.
        return ModelRegistry.sessionController.getState() != SessionState.IDLE;
    }

}

package com.britetix.sport.core.model.session;

import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.model.ValueUpdateListener;
import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeBaseCalibration;
import com.britetix.sport.core.model.session.targettype.ITargetType;
import com.britetix.sport.util.headset.ButtonPress;

import java.util.Set;

/**
 * Interface for publishing session commands and subscribing to value updates.
 */
public interface ISessionController {

    /**
     * Gate checked before a start request is acted on; callers set it false to hold off starting a
     * session.
     */
    void setSessionStartAllowed(boolean isStartAllowed);

    /**
     * Start session.
     */
    void requestStartSession();

    /**
     * Stop session.
     */
    void requestStopSession();

    /**
     * Retrieve the session state.
     *
     * @return the session state.
     */
    SessionState getState();

    /**
     * Pause session.
     */
    void requestPauseSession();

    /**
     * Resume session.
     */
    void requestResumeSession();

    /**
     * Cancel session.
     */
    void requestCancelSession();

    /**
     * True if session can be canceled now.
     *
     * @return true if session can be canceled. False if not.
     */
    boolean canCancel();

    /**
     * True if session can be stopped now.
     *
     * @return true if session can be stopped. False if not.
     */
    boolean canStop();

    /**
     * Handle a headset button press.
     *
     * @param buttonPress the button that was pressed.
     * @return true if pressed button is used, false otherwise.
     */
    boolean handleHeadsetButtonAction(ButtonPress buttonPress);

    /**
     * Enable or disable session data compression.
     *
     * @param enableCompression true if enabled
     */
    void enableSessionDataCompression(boolean enableCompression);

    /**
     * Reports the value last set through enableSessionDataCompression.
     */
    boolean isSessionDataCompressionEnabled();

    /**
     * Registers a listener for value updates published by the session.
     */
    void subscribe(ValueUpdateListener listener);

    /**
     * Removes a listener added with subscribe.
     */
    void unsubscribe(ValueUpdateListener listener);

    /**
     * Retrieve the id of the current or most recent session.
     *
     * @return the session id.
     */
    long getCurrentSessionId();

    /**
     * Get the session definition for the current or most recent session
     *
     * @return Returns the session definition.
     */
    SessionDefinition getCurrentOrRecentSessionDefinition();

    /**
     * Takes the definition as the current one while no session runs, as a start does.
     */
    void loadSessionDefinition(SessionDefinition sessionDefinition);

    /**
     * Retrieve the available activity types.
     *
     * @return All the available activity types.
     */
    Set<IActivityType> getAvailableActivityTypes();

    /**
     * Retrieve the available target types.
     *
     * @return All the available target types.
     */
    Set<ITargetType> getAvailableTargetTypes();

    /**
     * Classes of the available activity types, for callers that compare by type without holding an
     * instance.
     */
    Set<Class<? extends IActivityType>> getAvailableActivityTypeClasses();

    Set<Class<? extends ITargetType>> getAvailableTargetTypeClasses();

    /**
     * True when the user should be warned that the device lacks capabilities some session needs.
     */
    boolean shouldWarnAboutMissingCapabilities();

    /**
     * Starts a pedometer calibration session of the given calibration session type.
     */
    public void requestStartPedometerCalibration(SessionTypeBaseCalibration sessionType);
}

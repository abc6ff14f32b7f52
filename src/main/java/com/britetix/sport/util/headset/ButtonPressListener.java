package com.britetix.sport.util.headset;

/**
 * Listener for button press events on the headset.
 */
public interface ButtonPressListener {
    /**
     * Called when a button on the headset is pressed.
     * @param button    the button press.
     * @return  whether the button press was handled.
     */
    boolean onButtonPress(ButtonPress button);
}

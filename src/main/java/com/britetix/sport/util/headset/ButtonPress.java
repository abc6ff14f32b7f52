/*
 * Lists the kinds of button press the code tells apart.
 */
package com.britetix.sport.util.headset;

public enum ButtonPress {
    TAP,
    DOUBLE_TAP,
    PRESS
}

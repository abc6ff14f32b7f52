package com.britetix.sport.core.model;

/**
 * Enum of states that a session is in during the creation and destruction
 * phases.<br>
 * <br>
 * Note: use the .name() method to convert a state to a string. Use the
 * SessionState.valueOf(aString) method to convert a string to a state.
 *
 *
 */
public enum SessionState {

  /**
   * States are stored and read back by name, so renaming a constant breaks stored strings;
   * reordering is harmless to name() and valueOf().
   */
  IDLE, STARTING, ACTIVE, STOPPING, FAILING,

  STOPPED,
  STOPPED_FAILED,
  CANCELLING,

  BLOCKED, PAUSING, PAUSED, RESUMING,

  COUNTDOWN_START, COUNTDOWN_COUNTING;

}

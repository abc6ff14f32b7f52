/*
 * The three outcomes a restore can report: none attempted, success or failure.
 */
package com.britetix.sport.core.ui.backup;

public enum RestoreStatus {
    NO_RESTORE_ATTEMPTED, SUCCESS, FAILURE
}

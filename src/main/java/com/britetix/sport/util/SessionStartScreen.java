/*
 * Declares no members, so implementing it only marks a type.
 */
package com.britetix.sport.util;

public interface SessionStartScreen {
}

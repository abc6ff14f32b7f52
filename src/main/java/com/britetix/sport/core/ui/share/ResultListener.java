/*
 * Declares a package-private callback that receives a single result message string.
 */
package com.britetix.sport.core.ui.share;

interface ResultListener {

	void onResult(final String message);

}

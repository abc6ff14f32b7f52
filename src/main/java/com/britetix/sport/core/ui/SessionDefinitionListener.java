/*
 * Callback invoked with a chosen SessionDefinition.
 */
package com.britetix.sport.core.ui;

import com.britetix.sport.core.model.SessionDefinition;

public interface SessionDefinitionListener {
    void onSessionDefinitionSelected(SessionDefinition sessionDefinition);
}

/*
 * Callbacks through which the home activity toggles mapping, messaging and document count.
 */
package com.pelbera.activities.listeners;

public interface OnHomeActivityListener {
void setMappingView(int visibility);
void setMessagingView(int visibility);
void setDocumentCount();
}

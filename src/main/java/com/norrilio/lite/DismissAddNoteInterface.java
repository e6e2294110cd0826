/*
 * Callback that hands a note dialog's text, type and finish flag back to its host.
 */
package com.norrilio.lite;

// The host of AddNoteDialogFragment gets the entered text through this.
public interface DismissAddNoteInterface {
    void FinishAddNoteDialog(String text, String type, Boolean isFinish);
}

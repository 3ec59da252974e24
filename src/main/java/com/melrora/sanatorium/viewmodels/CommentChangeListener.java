/*
 * Callback that receives the new text whenever an editable comment changes.
 */
package com.melrora.sanatorium.viewmodels;

public interface CommentChangeListener {
    void onCommentChanged(String text);
}

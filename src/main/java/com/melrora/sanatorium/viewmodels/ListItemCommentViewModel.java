/*
 * Row model for an editable comment that holds the current text and reports each change to a
 * listener.
 */
package com.melrora.sanatorium.viewmodels;

import com.melrora.android.mvp.viewmodels.ListItemViewModel;

public class ListItemCommentViewModel extends ListItemViewModel {
    private String comment;
    private final CommentChangeListener listener;

    public ListItemCommentViewModel(CommentChangeListener listener, String comment) {
        super(0, true, null);
        this.listener = listener;
        this.comment = comment;
    }

    /**
     * Updates the held text before notifying, so the listener sees the same value getComment
     * returns; with a null listener, notification is skipped.
     */
    public void setComment(String comment) {
        this.comment = comment;
        if (listener != null) {
            listener.onCommentChanged(comment);
        }
    }

    public String getComment() {
        return comment;
    }
}

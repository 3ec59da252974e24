/*
 * Shows an editable comment bound to a ListItemCommentViewModel and copies every edit straight
 * back into the model through a text watcher.
 */
package com.melrora.sanatorium.listitems;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.EditText;

import com.melrora.android.mvp.views.BaseListItemView;
import com.melrora.sanatorium.R;
import com.melrora.sanatorium.viewmodels.ListItemCommentViewModel;

public class ListItemCommentView extends BaseListItemView<ListItemCommentViewModel> {
    private final EditText etComment;

    public ListItemCommentView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.list_item_comment_view, this);

        etComment = findViewById(R.id.etComment);

        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Writes to whichever model is bound at that moment, so after the row is recycled,
                // edits go to the new model.
                getModel().setComment(s.toString());
            }
        });
    }

    @Override
    public void update(ListItemCommentViewModel model)
    {
        // super.update must run before setText. setText triggers afterTextChanged, which stores
        // the text into getModel(), so the new model has to be bound first.
        super.update(model);

        etComment.setText(model.getComment());
    }
}

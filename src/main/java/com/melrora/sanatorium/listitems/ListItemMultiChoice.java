/*
 * Renders a checkable row whose title is passed through Html.fromHtml, with the first
 * case-insensitive match of the model's search text wrapped in a highlight span. A click is
 * reported to the model and flips the checkbox locally.
 */
package com.melrora.sanatorium.listitems;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;

import com.melrora.android.mvp.views.BaseListItemView;
import com.melrora.sanatorium.viewmodels.MultiChoiceViewModel;

public class ListItemMultiChoice extends BaseListItemView<MultiChoiceViewModel> implements View.OnClickListener {
    protected CheckedTextView checkedTextView;
    private static String spanStart = "<span style=\"background-color: #FFFF00\">";
    private static String spanEnd = "</span>";

    public ListItemMultiChoice(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, this);

        checkedTextView = findViewById(android.R.id.text1);
    }

    @Override
    public void update(MultiChoiceViewModel model) {
        super.update(model);

        String textToDisplay = model.getTitle();

        // Search text that is empty or only whitespace leaves the title as plain text.
        if (!model.getSearchText().isEmpty() && !model.getSearchText().trim().isEmpty()) {
            // Only the first match is highlighted. Example: title "Massage" with search "SS" gives
            // idx 2 and endIdx 4, which produces "Ma", then the span around "ss", then "age".
            int idx = model.getTitle().toLowerCase().indexOf(model.getSearchText().toLowerCase());
            if (idx != -1) {
                int endIdx = idx + model.getSearchText().length();
                StringBuilder sb = new StringBuilder();
                if (idx > 0) {
                    sb.append(model.getTitle().substring(0, idx));
                }
                sb.append(spanStart);
                sb.append(model.getTitle().substring(idx, endIdx));
                sb.append(spanEnd);
                sb.append(model.getTitle().substring(endIdx));

                textToDisplay = sb.toString();
            }
        }

        // Html.fromHtml with a flags argument exists from API 24; older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            checkedTextView.setText(Html.fromHtml(textToDisplay, Html.FROM_HTML_MODE_COMPACT));
        else
            checkedTextView.setText(Html.fromHtml(textToDisplay));

        checkedTextView.setTextColor(model.getTextColor());
        checkedTextView.setChecked(model.isChecked());
    }

    @Override
    public void onClick(View v) {
        getModel().itemClicked();
        // Flips the box from its current shown state rather than rereading the model.
        checkedTextView.setChecked(!checkedTextView.isChecked());
    }
}

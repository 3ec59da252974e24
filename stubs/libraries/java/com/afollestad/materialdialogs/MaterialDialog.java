/*
 * Stand-in for the material-dialogs library, which no registry here serves: the calls this app
 * makes, built on the platform's AlertDialog. A single-choice list reports the chosen row when
 * the positive button is pressed (which < 0 when nothing is chosen), or on every tap with
 * alwaysCallSingleChoiceCallback; autoDismiss(false) keeps the dialog open after a button.
 */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class MaterialDialog {
    private final Builder builder;
    private AlertDialog dialog;
    private int selectedIndex;

    private MaterialDialog(Builder builder) {
        this.builder = builder;
        this.selectedIndex = builder.selectedIndex;
    }

    public View getActionButton(DialogAction action) {
        return dialog.getButton(action == DialogAction.POSITIVE
                ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private void show() {
        AlertDialog.Builder alert = new AlertDialog.Builder(builder.context)
                .setTitle(builder.title)
                .setMessage(builder.content)
                .setCancelable(builder.cancelable)
                .setOnCancelListener(builder.cancelListener);
        if (builder.items != null) {
            alert.setSingleChoiceItems(builder.items, selectedIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // The row becomes selected before the callback runs, and whatever onSelection
                    // returns is ignored in this stub; in the library, with
                    // alwaysCallSingleChoiceCallback, false keeps the earlier row selected. The
                    // callback also gets a null item view here, where the library passes the
                    // tapped row's view.
                    selectedIndex = which;
                    if (builder.alwaysCallSingleChoiceCallback)
                        sendSingleChoice(null);
                }
            });
        }
        if (builder.positiveText != null)
            alert.setPositiveButton(builder.positiveText, null);
        if (builder.negativeText != null)
            alert.setNegativeButton(builder.negativeText, null);
        dialog = alert.show();

        // Set after show, so that the platform does not dismiss the dialog on its own.
        if (builder.positiveText != null)
            getActionButton(DialogAction.POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (builder.items != null && !builder.alwaysCallSingleChoiceCallback)
                        sendSingleChoice(view);
                    if (builder.buttonCallback != null)
                        builder.buttonCallback.onPositive(MaterialDialog.this);
                    if (builder.autoDismiss)
                        dismiss();
                }
            });
        if (builder.negativeText != null)
            getActionButton(DialogAction.NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (builder.buttonCallback != null)
                        builder.buttonCallback.onNegative(MaterialDialog.this);
                    if (builder.autoDismiss)
                        dismiss();
                }
            });
    }

    private void sendSingleChoice(View view) {
        if (builder.listCallbackSingleChoice != null)
            builder.listCallbackSingleChoice.onSelection(this, view, selectedIndex,
                    selectedIndex < 0 ? null : builder.items[selectedIndex]);
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public abstract static class ButtonCallback {
        public void onPositive(MaterialDialog dialog) {
        }

        public void onNegative(MaterialDialog dialog) {
        }
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence[] items;
        private int selectedIndex = -1;
        private ListCallbackSingleChoice listCallbackSingleChoice;
        private boolean alwaysCallSingleChoiceCallback;
        private ButtonCallback buttonCallback;
        private DialogInterface.OnCancelListener cancelListener;
        private boolean autoDismiss = true;
        private boolean cancelable = true;
        private CharSequence positiveText;
        private CharSequence negativeText;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder items(CharSequence[] items) {
            this.items = items;
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.listCallbackSingleChoice = callback;
            return this;
        }

        public Builder alwaysCallSingleChoiceCallback() {
            this.alwaysCallSingleChoiceCallback = true;
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            this.buttonCallback = callback;
            return this;
        }

        public Builder cancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            return dialog;
        }
    }
}

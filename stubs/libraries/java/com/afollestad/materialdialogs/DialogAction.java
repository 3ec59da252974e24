/*
 * Stand-in for the material-dialogs library, which no registry here serves: the buttons of a
 * MaterialDialog.
 */
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEGATIVE
}

/*
 * Contract for a login screen: credentials go to the registered listener's login, and the listener
 * side calls loggedIn on the view.
 */
package com.melrora.sanatorium.views;

import com.melrora.android.mvp.views.ModelView;
import com.melrora.android.mvp.views.ProgressView;
import com.melrora.sanatorium.viewmodels.LoginViewModel;

public interface ILoginView extends ModelView<LoginViewModel>, ProgressView {
    void setListener(ILoginViewListener listener);

    void loggedIn();

    public interface ILoginViewListener {
        void login(String login, String password);
    }
}

/*
 * View contract for simple messages and yes/no confirmations, with the answer returned through a
 * listener callback.
 */
package com.melrora.android.mvp.views;

public interface NotificationsView {
	void showMessage(String text);

	void showMessage(String title, String text, NotificationViewListener listener);

	void confirm(String title, String text, NotificationViewListener listener);

	interface NotificationViewListener {
		void confirmResult(boolean confirmed);
	}
}

/*
 * View contract used by ProgressPresenter to show and hide progress, log timing text and report an
 * operation's failure.
 */
package com.melrora.android.mvp.views;

import com.melrora.services.operations.Operation;
import com.melrora.services.operations.OperationProcessor;

public interface ProgressView {
	void showProgress(Operation operation);

	void hideProgress(Operation operation);

	void logMessage(String message);

	void showError(OperationProcessor processor, Operation operation, Throwable error);
}

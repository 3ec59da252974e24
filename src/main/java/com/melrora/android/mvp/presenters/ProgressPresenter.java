/*
 * Shows and hides a progress indicator for operations whose exact class was listed at
 * construction, ignoring all others. A counter of in-flight listened operations lets overlapping
 * operations share one indicator: each start shows it, and it is hidden only when completions
 * bring the count back to zero, at which point the elapsed time is logged.
 */
package com.melrora.android.mvp.presenters;

import com.melrora.android.mvp.views.ProgressView;
import com.melrora.services.operations.Operation;
import com.melrora.services.operations.OperationListener;
import com.melrora.services.operations.OperationProcessor;

import java.util.Date;
import java.util.HashSet;

public class ProgressPresenter extends Presenter<ProgressView> implements OperationListener {
	private int commandsInProgressCounter = 0;
	/**
	 * Reset on every listened start, so logged time runs from the latest start: starts at 0 s and
	 * 1 s, both done at 3 s, log 2.0.
	 */
	private Date operationStarted;
	private HashSet<Class> listenedOperations;

	public ProgressPresenter(ProgressView progressView, Class... listenedOperations) {
		super(progressView);
		this.listenedOperations = new HashSet<>(listenedOperations.length);
		for (Class c : listenedOperations) {
			this.listenedOperations.add(c);
		}
	}

	@Override
	public void onStart(Operation operation) {
		if (listenedOperations.contains(operation.getClass())) {
			operationStarted = new Date();
			commandsInProgressCounter++;
			getView().showProgress(operation);
		}
	}

	@Override
	public void onComplete(Operation operation) {
		if (listenedOperations.contains(operation.getClass())) {
			commandsInProgressCounter--;
			// Clamped at zero so an extra completion cannot push the count negative.
			if (commandsInProgressCounter <= 0) {
				commandsInProgressCounter = 0;
				getView().hideProgress(operation);
				showExecutionTime(operation);
			}
		}
	}

	private void showExecutionTime(Operation operation) {
		// Milliseconds divided by 1000, so 2500 ms formats as 2.5.
		long operationTimeSpent = new Date().getTime() - operationStarted.getTime();
		getView().logMessage(String.format("\u0420\u2019\u0421\u0402\u0420\u00b5\u0420\u0458\u0421\u040f \u0420\u0406\u0421\u2039\u0420\u0457\u0420\u0455\u0420\u00bb\u0420\u0405\u0420\u00b5\u0420\u0405\u0420\u0451\u0421\u040f \u0420\u0455\u0420\u0457\u0420\u00b5\u0421\u0402\u0420\u00b0\u0421\u2020\u0420\u0451\u0420\u0451: %s \u0421\u0403\u0420\u00b5\u0420\u0454", operationTimeSpent / 1000d));
	}

	@Override
	public void onError(OperationProcessor processor, Operation operation, Exception e) {
		if (listenedOperations.contains(operation.getClass())) {
			showExecutionTime(operation);
			commandsInProgressCounter--;
			if (commandsInProgressCounter <= 0) {
				commandsInProgressCounter = 0;
			}
			getView().showError(processor, operation, e);
		}
	}

	@Override
	public void onCancelled(OperationProcessor processor, Operation operation) {
	}
}

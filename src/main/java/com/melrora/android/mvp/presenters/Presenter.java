/*
 * Base presenter that holds the view given by a subclass at construction.
 */
package com.melrora.android.mvp.presenters;

public class Presenter<TView> {
	private TView view;

	public TView getView() {
		return view;
	}

	protected Presenter(TView view) {
		this.view = view;
	}
}

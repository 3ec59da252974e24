/*
 * Presenter tied to one model: the constructor stores it and registers the presenter as its change
 * listener, so subclasses react to changes in modelUpdated.
 */
package com.melrora.android.mvp.presenters;

import com.melrora.services.models.Model;
import com.melrora.services.models.ModelChangedListener;

public abstract class ModelPresenter<TView, TModel extends Model> extends Presenter<TView> implements ModelChangedListener {
	private TModel model;

	public TModel getModel() {
		return model;
	}

	public ModelPresenter(TView view, TModel model) {
		super(view);
		this.model = model;
		this.model.setModelChangedListener(this);
	}

	@Override
	public abstract void modelUpdated();
}

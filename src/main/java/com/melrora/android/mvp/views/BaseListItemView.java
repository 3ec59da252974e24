/*
 * Base row view that remembers the model it last showed; subclasses override update(T) to render
 * it, and update() re-renders the stored model.
 */
package com.melrora.android.mvp.views;

import android.content.Context;
import android.widget.LinearLayout;

import com.melrora.android.mvp.viewmodels.ListItemViewModel;

public abstract class BaseListItemView<T extends ListItemViewModel> extends LinearLayout {
	private T model;
	public T getModel() {
		return model;
	}

	public BaseListItemView(Context context) {
		super(context);
	}
	
	public void update(T model) {
		this.model = model;

	}
	public void update() {
		update(getModel());
	}
}

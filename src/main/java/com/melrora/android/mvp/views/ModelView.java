/*
 * View contract for anything that redraws itself from a model.
 */
package com.melrora.android.mvp.views;

public interface ModelView<T> {
	void update(T model);
}

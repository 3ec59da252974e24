/*
 * Adapts list-item view models to an Android list widget, creating rows through a supplied factory
 * and reusing recycled rows whose bound model has the same class. setListData swaps the list,
 * rebuilds a class-name-to-view-type map, then triggers a redraw; the type count, the row type and
 * the row binding all read that list and map.
 */
package com.melrora.android.mvp.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melrora.android.mvp.viewmodels.ListItemViewModel;
import com.melrora.android.mvp.views.BaseListItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseListAdapter<T extends ListItemViewModel> extends BaseAdapter {
	private List<T> list = new ArrayList<T>();
	private Context context;
	private ListItemsFactory listItemsFactory;
	private HashMap<String, Integer> itemTypesMap = new HashMap<String, Integer>();

	public BaseListAdapter(Context context, ListItemsFactory listItemsFactory) {
		this.context = context;
		this.listItemsFactory = listItemsFactory;
	}

	public void setListData(List<T> list) {
		this.list = list;
		// Types are rebuilt before the redraw so the widget sees type data that matches the new
		// list.
		updateItemsTypeSet();
		this.notifyDataSetChanged();
	}

	protected void updateItemsTypeSet() {
		itemTypesMap.clear();
		int index = 0;
		// Example: classes A, B, A, C map to A=0, B=1, C=2, giving a type count of 3.
		for (T item : list) {
			String name = item.getClass().getName();
			Integer typeIndex = itemTypesMap.get(name);
			if (typeIndex == null) {
				itemTypesMap.put(name, index++);
			}
		}
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return list.get(position).isEnabled();
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list.get(position).getId();
	}

	@Override
	public int getViewTypeCount() {
		// An empty list still reports one type.
		return itemTypesMap.size() > 0 ? itemTypesMap.size() : 1;
	}

	@Override
	public int getItemViewType(int position) {
		T item = list.get(position);
		// Items must change only through setListData; a class missing from the map gives null,
		// which fails unboxing.
		return itemTypesMap.get(item.getClass().getName());
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getView(list.get(position), convertView, parent);
	}

	public View getView(ListItemViewModel item, View convertView, ViewGroup parent) {
		BaseListItemView view = (BaseListItemView) convertView;
		// Reuse needs exactly the same model class; subclasses do not match.
		boolean isCorrectView = view != null && view.getModel().getClass().equals(item.getClass());
		if (!isCorrectView) {
			view = listItemsFactory.getView(context, item);
		}
		view.update(item);
		return view;
	}
}

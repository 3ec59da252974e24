/*
 * Adapts a map of titled groups of list-item view models to an expandable list. Group order is the
 * map's key iteration order, copied once in the constructor, and each group's children are looked
 * up in the same map by that key. A group keyed "-1" in first position is drawn as one appointment
 * header view built at construction. Other groups are drawn as bold separator rows, and each child
 * is drawn by a view that the factory picks for its view model's class.
 */
package com.melrora.sanatorium.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.melrora.android.mvp.adapters.ListItemsFactory;
import com.melrora.android.mvp.viewmodels.ListItemViewModel;
import com.melrora.android.mvp.views.BaseListItemView;
import com.melrora.sanatorium.R;
import com.melrora.sanatorium.listitems.SanatoriumListItemsFactory;
import com.melrora.sanatorium.viewmodels.AppointmentViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyExpandableListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<String> ParentItem;
    private Map<String, List<ListItemViewModel>> ChildItem;
    private ListItemsFactory listItemsFactory;
    private BaseListItemView headerView;
    private AppointmentViewModel appointmentViewModel;

    public MyExpandableListAdapter(Context context, AppointmentViewModel appointmentViewModel, Map<String, List<ListItemViewModel>> childItem) {
        this.context = context;
        // The key list is a snapshot, so keys added to the map later are not counted as groups.
        // Changes to an existing key's child list are still seen, because the map itself is kept.
        this.ParentItem = new ArrayList<>(childItem.keySet());
        this.ChildItem = childItem;
        this.listItemsFactory = new SanatoriumListItemsFactory();
        this.appointmentViewModel = appointmentViewModel;
        // Built once and reused on every header draw; the factory maps an AppointmentViewModel to
        // a ListItemAppointmentView.
        headerView = listItemsFactory.getView(context, appointmentViewModel);
    }

    @Override
    public int getGroupCount() {
        return this.ParentItem.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.ChildItem.get(this.ParentItem.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.ParentItem.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return this.ChildItem.get(this.ParentItem.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they change when groups or children move and cannot be
        // declared stable.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String parentText = (String) getGroup(groupPosition);
        // Only the first group with the key "-1" gets the header, so both checks are needed. A
        // "-1" key anywhere else falls through and is shown as a separator with that text.
        if (parentText.equals("-1") && groupPosition==0) {
            headerView.update(this.appointmentViewModel);
            return headerView;
        }

        // A recycled view may be the header instance, which lacks the separator layout, so a fresh
        // separator is inflated instead of reusing it.
        if (convertView == null || convertView.getClass().equals(headerView.getClass())) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_item_separator_view, null);
        }
        TextView tv = convertView.findViewById(R.id.tvTitle);
        tv.setTypeface(null,Typeface.BOLD);
        tv.setText(parentText);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ListItemViewModel listItemViewModel = (ListItemViewModel) getChild(groupPosition, childPosition);
        BaseListItemView listItemView = (BaseListItemView)convertView;
        // A recycled row is reused only if it was last bound to a view model of exactly the same
        // class, since each view type renders one model type. Otherwise the factory builds a
        // matching view.
        if (listItemView == null || !listItemView.getModel().getClass().equals(listItemViewModel.getClass())) {
            listItemView = listItemsFactory.getView(this.context, listItemViewModel);
        }
        listItemView.update(listItemViewModel);

        return listItemView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}

/*
 * Adapter for ActionBar.TabListener that leaves onTabSelected abstract and makes the unselect and
 * reselect callbacks do nothing, so subclasses handle only selection.
 */
package com.melrora.sanatorium.tabs;

import android.app.ActionBar;
import android.app.FragmentTransaction;

public abstract class SimpleTabListener implements ActionBar.TabListener {
    @Override
    public abstract void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft);

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }
}

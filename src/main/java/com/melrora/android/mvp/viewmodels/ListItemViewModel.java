/*
 * Holds the data for one list row: id, enabled flag and title fixed at construction, plus an
 * optional text color and click callback.
 */
package com.melrora.android.mvp.viewmodels;

public class ListItemViewModel {
	private long id;
	private boolean isEnabled;

	private OnClickListener clickListener;
	private String title;
	/**
	 * Zero until setTextColor is called.
	 */
	private int textColor;

	public long getId() {
		return id;
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	public String getTitle() {
		return title;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
	public int getTextColor() {return textColor;}

	public ListItemViewModel(long id, boolean isEnabled, String title) {
		this.id = id;
		this.isEnabled = isEnabled;
		this.title = title;
	}

	/**
	 * Blank or null endings are ignored; otherwise "Massage" with "2" becomes "Massage (2)", and
	 * repeated calls keep appending.
	 */
	public void addTitleEnding(String ending) {
		if (ending != null && !ending.trim().isEmpty())
			this.title += String.format(" (%s)", ending);
	}
	
	public void setOnClickListener(OnClickListener listener) {
		clickListener = listener;
	}

	public void itemClicked() {
		if (clickListener != null)
			clickListener.clicked();
	}
	
	public interface OnClickListener {
		void clicked();
	}
}

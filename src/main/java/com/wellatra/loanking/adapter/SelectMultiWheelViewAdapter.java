/*
 * Presents SubContains entries to a wheel picker by title; getSubContainses and getItemObject let
 * callers get back the selected object.
 */
package com.wellatra.loanking.adapter;

import com.wellatra.loanking.entities.model.SubContains;
import com.wellatra.loanking.view.WheelAdapter;

import java.util.List;

public class SelectMultiWheelViewAdapter implements WheelAdapter{
	private List<SubContains> subContainses;
	
	public SelectMultiWheelViewAdapter(List<SubContains> subContainses) {
		this.subContainses = subContainses;
	}
	
	public List<SubContains> getSubContainses() {
		return subContainses;
	}
	
	@Override
	public int getItemsCount() {
		if (subContainses != null) {
			return subContainses.size();
		}
		
		return 0;
	}

	@Override
	public String getItem(int index) {
		SubContains subContains = getItemObject(index);
		if (subContains != null) {
			return subContains.getTitle();
		}
		
		return "";
	}
	
	/**
	 * Bounds-checked: a null list or an out-of-range index gives null, which getItem turns into an
	 * empty string.
	 */
	public SubContains getItemObject(int index) {
		if (subContainses != null && index >= 0 && index < subContainses.size()) {
			return subContainses.get(index);
		}
		
		return null;
	}

	@Override
	public int getMaximumLength() {
		// A fixed 3, whatever the title length.
		return 3;
	}

}

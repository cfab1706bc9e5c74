/*
 * Shows a list of integers in a wheel picker as decimal strings, so 7 becomes "7"; a null list
 * counts as zero items.
 */
package com.wellatra.loanking.adapter;

import com.wellatra.loanking.view.WheelAdapter;

import java.util.List;

public class SelectTimeWheelViewAdapter implements WheelAdapter {
	private List<Integer> list;
	
	public SelectTimeWheelViewAdapter(List<Integer> list) {
		this.list = list;
	}
	@Override
	public int getItemsCount() {
		if(list != null){
			return list.size();
		}
		return 0;
	}

	@Override
	public String getItem(int index) {
		// A null list or an out-of-range index returns an empty string instead of throwing.
		if(list != null && index >= 0 && index < list.size()){
			return String.valueOf(list.get(index));
		}
		return "";
	}

	@Override
	public int getMaximumLength() {
		return 3;
	}

}

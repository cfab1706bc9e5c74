/*
 * Presents a list of ProvinceCity entries to a wheel picker by name, and treats a null list as
 * empty.
 */
package com.wellatra.loanking.adapter;

import com.wellatra.loanking.entities.ProvinceCity;
import com.wellatra.loanking.view.WheelAdapter;

import java.util.List;

public class SelectAddressWhellAdapter implements WheelAdapter{
	private List<ProvinceCity> provinceCitieList;
	
	public SelectAddressWhellAdapter(List<ProvinceCity> provinceCitieList) {
		this.provinceCitieList = provinceCitieList;
	}
	
	@Override
	public int getItemsCount() {
		if (provinceCitieList != null) {
			return provinceCitieList.size();
		}
		
		return 0;
	}

	@Override
	public String getItem(int index) {
		ProvinceCity provinceCity = getItemObject(index);
		if (provinceCity != null) {
			return provinceCity.getName();
		}
		
		return "";
	}
	
	/**
	 * Returns null for a null list or an index outside 0 to size-1, so getItem yields an empty
	 * string instead of throwing.
	 */
	public ProvinceCity getItemObject(int index) {
		if (provinceCitieList != null && index >= 0 && index < provinceCitieList.size()) {
			return provinceCitieList.get(index);
		}
		
		return null;
	}

	@Override
	public int getMaximumLength() {
		// A constant 3, whatever the length of the names.
		return 3;
	}

}

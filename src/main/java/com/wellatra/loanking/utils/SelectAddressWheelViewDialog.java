/*
 * Shows a three-column wheel picker for province, city and zone inside a full-screen dialog. The
 * caller sets starting names and a listener, then showDialog builds the dialog once. Building
 * resolves the names to ProvinceCity entries through AllCityDataUtil and fills each wheel from a
 * list keyed by its parent's key. Scrolling a wheel reloads the wheels below it through change
 * listeners, which also keep the province, city and zone fields current. Confirming hands those
 * three fields to the listener. Choices made on the wheels are never written back to the name
 * fields, so a rebuild after dismissal starts from the names again.
 */
package com.wellatra.loanking.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.wellatra.loanking.R;
import com.wellatra.loanking.adapter.SelectAddressWhellAdapter;
import com.wellatra.loanking.entities.ProvinceCity;
import com.wellatra.loanking.view.WheelView;

import java.util.List;

public class SelectAddressWheelViewDialog {
	private Dialog selectWheelViewDialog;
	private LinearLayout wheelViewLayout;
	private Context context;
	private WheelView provinceWheelView,cityWheelView,zoneWheelView;
	/**
	 * Current selection per level, updated by the wheel listeners and passed to ok. iniProviceCity
	 * replaces a failed lookup with an empty ProvinceCity.
	 */
	private ProvinceCity province,city,zone;
	private OnSelectWheelListener onSelectWheelListener;
	/**
	 * Starting names, read only when the dialog is built. The zone name may be null.
	 */
	private String provinceName, cityName, zoneName;
	/**
	 * When false, the zone wheel is still created and tracked but hidden, so a zone is still
	 * passed to ok.
	 */
	private boolean isShowZone = true;
	public SelectAddressWheelViewDialog(Context context) {
		this.context = context;
	}
	
	/**
	 * Only stores the names, which take effect at the next build: before the first showDialog or
	 * after dismissDialog.
	 */
	public void setProvinceCity(String province, String city, String zone) {
		this.provinceName = province;
		this.cityName = city;
		this.zoneName = zone;
	}
	
	public void setIsShowZone(boolean isShowZone) {
		this.isShowZone = isShowZone;
	}

	/**
	 * Builds the dialog only when none exists. While one exists, later calls just show it again
	 * with its wheels as they were left.
	 */
	public void showDialog() {
		if(selectWheelViewDialog == null) {
			// Must run before initWheelView, which reads the keys and names of province, city and
			// zone.
			iniProviceCity();
			selectWheelViewDialog = new Dialog(context, R.style.SelectWheelDialog);
			selectWheelViewDialog.setCanceledOnTouchOutside(true);
			selectWheelViewDialog.setCancelable(false);
			
			Window window = selectWheelViewDialog.getWindow();
			window.setContentView(R.layout.dialog_selectwheelview);
			
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
			
			View close_btn = window.findViewById(R.id.close_btn);
			close_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDialog();
				}
			});
			
			wheelViewLayout = (LinearLayout) window.findViewById(R.id.wheel_view_layout);
			initWheelView();
		
			Button right_btn = (Button)window.findViewById(R.id.right_btn);
			Button left_btn = (Button)window.findViewById(R.id.left_btn);
			
			left_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismissDialog();
				}
			});
			right_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (onSelectWheelListener != null) {
						// Passes whatever the wheels last reported, which is the resolved starting
						// entries if nothing was scrolled.
						onSelectWheelListener.ok(province, city, zone);
					}
					dismissDialog();
				}
			});
		}
		
		selectWheelViewDialog.show();
	}
	
	public void dismissDialog() {
		if(selectWheelViewDialog != null) {
			selectWheelViewDialog.dismiss();
			// Clearing the reference makes the next showDialog rebuild the wheels from the stored
			// names.
			selectWheelViewDialog = null;
		}
	}
	
	private void iniProviceCity(){
		// If either the province or the city name is missing, all three names are replaced by a
		// built-in default set, even when a zone name was given.
		if(Util.isEmpty(provinceName) || Util.isEmpty(cityName)){
			setProvinceCity("北京", "北京市", "东城区");
		}
		province=AllCityDataUtil.getProvinceByName(provinceName);
		if(province==null){
			province=new ProvinceCity();
		}
		// The city is looked up within the province's key, so an unresolved province leaves the
		// empty placeholder's key for this lookup and the zone lookup.
		city=AllCityDataUtil.getCityByName(cityName,province.getKey());
		if(city==null){
			city=new ProvinceCity();
		}
		zone=AllCityDataUtil.getZoneByName(zoneName,province.getKey(),city.getKey());
		if(zone==null){
			zone=new ProvinceCity();
		}
	}
	
	private void initWheelView() {
		provinceWheelView = new WheelView(context);
		provinceWheelView.setAdapter(new SelectAddressWhellAdapter(initProvince()));
		// getCurrentByNameStr yields 0 when the name is not in the list, so the wheel then starts
		// at its first entry.
		provinceWheelView.setCurrentItem(getCurrentByNameStr(provinceWheelView, province.getName()));
		
		cityWheelView = new WheelView(context);
		cityWheelView.setAdapter(new SelectAddressWhellAdapter(initCity(province.getKey())));
		cityWheelView.setCurrentItem(getCurrentByNameStr(cityWheelView, city.getName()));
		
		zoneWheelView = new WheelView(context);
		zoneWheelView.setAdapter(new SelectAddressWhellAdapter(initZone(province.getKey(), city.getKey())));
		zoneWheelView.setCurrentItem(getCurrentByNameStr(zoneWheelView, zone.getName()));
		
		
		// One LayoutParams with weight 1 serves all three wheels, so visible wheels share the
		// width equally. When the zone wheel is GONE, the other two split the width.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1;
		wheelViewLayout.addView(provinceWheelView, layoutParams);
		wheelViewLayout.addView(cityWheelView, layoutParams);
		wheelViewLayout.addView(zoneWheelView, layoutParams);
		if (!isShowZone) {
			zoneWheelView.setVisibility(View.GONE);
		}
		
		// The listeners are attached only after the initial positions are set, so the
		// setCurrentItem calls above do not start a cascade.
		provinceWheelView.addChangingListener(new ProviceWheelChangedListener());
		cityWheelView.addChangingListener(new CityWheelChangedListener());
		zoneWheelView.addChangingListener(new ZoneWheelChangedListener());
	}
	
	private List<ProvinceCity> initProvince(){
		return AllCityDataUtil.getProviceList();
	}
	private List<ProvinceCity> initCity(String proviceCode){
		// The list key is a comma path starting at "0". A province key "11" gives "0,11", and with
		// city key "01" the zone key in initZone becomes "0,11,01".
		return AllCityDataUtil.getCityList("0," + proviceCode);
	}
	private List<ProvinceCity> initZone(String proviceCode, String cityCode){
		return AllCityDataUtil.getCityList("0," + proviceCode + "," + cityCode);
	}
	
	/**
	 * Linear search for the first entry whose name equals str. Returns 0 when there is no adapter,
	 * the name is empty, or nothing matches.
	 */
	private int getCurrentByNameStr(WheelView wheelView, String str) {
		int current = 0;
		SelectAddressWhellAdapter adp = (SelectAddressWhellAdapter) wheelView.getAdapter();
		ProvinceCity provinceCity;
		if (adp != null && !Util.isEmpty(str)) {
			for (int i=0; i<adp.getItemsCount(); i++) {
				provinceCity = adp.getItemObject(i);
				if (provinceCity != null) {
					if (str.equals(provinceCity.getName())) {
						current = i;
						break;
					}
				}
			}
		}
		return current;
	}
	
	private class ProviceWheelChangedListener implements WheelView.OnWheelChangedListener{

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			SelectAddressWhellAdapter adp = (SelectAddressWhellAdapter) provinceWheelView.getAdapter();
			// An index outside the adapter is ignored, leaving the previous province in place.
			if(newValue >= 0 && newValue < adp.getItemsCount()) {
				province = adp.getItemObject(newValue);
				if (province != null) {
					// The city list is rebuilt for the new province and reset to its first entry.
					cityWheelView.setAdapter(new SelectAddressWhellAdapter(initCity(province.getKey())));
					cityWheelView.setCurrentItem(0);
					// Notifying with 0 runs CityWheelChangedListener, which sets city to the first
					// entry and reloads the zone wheel, so one province change updates both lower
					// levels.
					cityWheelView.notifyChangingListeners(0);
				}
			}
		}
	}
	
	private class CityWheelChangedListener implements WheelView.OnWheelChangedListener{

		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			SelectAddressWhellAdapter adp = (SelectAddressWhellAdapter) cityWheelView.getAdapter();
			if(newValue >= 0 && newValue < adp.getItemsCount()) {
				city = adp.getItemObject(newValue);
				if (cityName != null) {
					// The zone list is keyed by the current province and the newly selected city.
					// The following notify runs the zone listener, so the zone field follows the
					// reset.
					zoneWheelView.setAdapter(new SelectAddressWhellAdapter(initZone(province.getKey(), city.getKey())));
                    zoneWheelView.setCurrentItem(0);
                    zoneWheelView.notifyChangingListeners(0);
                }
			}
		}
		
	}
	
	private class ZoneWheelChangedListener implements WheelView.OnWheelChangedListener{

		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			SelectAddressWhellAdapter adp = (SelectAddressWhellAdapter) zoneWheelView.getAdapter();
			if(newValue >= 0 && newValue < adp.getItemsCount()) {
				// The zone wheel is the last level, so it only records the selection.
				zone = adp.getItemObject(newValue);
			}
		}
		
	}
	
	public void setOnSelectWheelListener(OnSelectWheelListener onSelectWheelListener) {
		this.onSelectWheelListener = onSelectWheelListener;
	}
	
	public interface OnSelectWheelListener{
		public void ok(ProvinceCity province,ProvinceCity city,ProvinceCity zone);
	}
}

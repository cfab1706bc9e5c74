/*
 * Shows a dialog with a cascading column of wheels built from a FormInfo tree of SubContains, one
 * wheel per level. setInfo measures the depth by following the first child at each level.
 * showDialog builds the dialog once, creating that many wheels and preselecting entries from the
 * semicolon-separated type ids in the form's value. Changing a wheel reloads the next wheel with
 * the chosen entry's subtitles and notifies it, so the change cascades down every deeper level.
 * Confirming joins the chosen titles with "-" and their type ids with ";" and passes them to the
 * listener with the form.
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
import com.wellatra.loanking.adapter.SelectMultiWheelViewAdapter;
import com.wellatra.loanking.entities.model.FormInfo;
import com.wellatra.loanking.entities.model.SubContains;
import com.wellatra.loanking.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class SelectMultiWheelViewDialog {

	private Dialog selectWheelViewDialog;
	private LinearLayout wheelViewLayout;
	private Context context;

	private OnSelectWheelListener onSelectWheelListener;
	private FormInfo formInfo;
	/**
	 * One wheel per level, in level order. The change listener finds a wheel's level by its
	 * position here.
	 */
	private List<WheelView> wheelViews;
	/**
	 * Preset type ids parsed from the form value, one per level from the top.
	 */
	private List<String> infos;
	/**
	 * Number of wheels, counted along the first branch only. Levels that exist only under other
	 * branches get no wheel.
	 */
	private int defaultDepth=0;
	private int textSize=14;

	public SelectMultiWheelViewDialog(Context context){
		this.context = context;
		this.wheelViews=new ArrayList<>();
		this.infos=new ArrayList<>();
	}

	/**
	 * Returns this for chaining, and a null form is ignored. Depth is read only when the dialog is
	 * built, so this must come before showDialog, or after a dismissal.
	 */
	public SelectMultiWheelViewDialog setInfo(FormInfo formInfo){
		if(formInfo!=null){
			this.formInfo=formInfo;
			defaultDepth=0;
			hasChild(formInfo.getSubContains());
		}
		return this;
	}

	/**
	 * Counts one level per non-empty list. For example, a top list whose first item has subtitles
	 * whose first item has none gives a depth of 2.
	 */
	private void hasChild(List<SubContains> subContainses){
		if(subContainses!=null&&subContainses.size()>0){
			defaultDepth++;
			hasChild(subContainses.get(0).getSubtitles());
		}
	}

	public void showDialog(){
		if(selectWheelViewDialog == null){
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
					// checkWheelItem always returns a two-element array, so the callback runs
					// whenever a listener is set.
					String[] strings=checkWheelItem();
					if (strings!=null&&strings.length==2&&onSelectWheelListener!=null) {
						onSelectWheelListener.ok(formInfo, strings[0],strings[1]);
					}
					dismissDialog();
				}
			});
		}
		
		selectWheelViewDialog.show();
	}
	
	public void dismissDialog(){
		if(selectWheelViewDialog != null){
			selectWheelViewDialog.dismiss();
			selectWheelViewDialog = null;
		}
	}
	
	/**
	 * Takes the selected entry of each wheel whose list is non-empty. Titles "A" and "B" with type
	 * ids "1" and "2" give "A-B" and "1;2".
	 */
	private String[] checkWheelItem(){
		StringBuffer buffer=new StringBuffer();
		StringBuffer bufferTypeId=new StringBuffer();
		SubContains subContains;
		List<SubContains> subContainses;
		for (int k=0;k<wheelViews.size();k++){
			subContainses=((SelectMultiWheelViewAdapter)wheelViews.get(k).getAdapter()).getSubContainses();
			if(subContainses!=null&&subContainses.size()>0){
				subContains=subContainses.get(wheelViews.get(k).getCurrentItem());
				buffer.append(subContains.getTitle());
				if(k<wheelViews.size()-1){
					buffer.append("-");
				}
				bufferTypeId.append(subContains.getTypeId());
				if(k!=wheelViews.size()-1){
					bufferTypeId.append(";");
				}
			}
		}
		return new String[]{buffer.toString(), bufferTypeId.toString()};
	}

	private void initWheelView(){
		wheelViews.clear();
		wheelViewLayout.removeAllViews();
		WheelView wheelView;
		// A depth of 0 creates no wheels, and the dialog then shows an empty wheel area.
		for (int k=0;k<defaultDepth;k++){
			wheelView = new WheelView(context);
			wheelView.setTextSize(textSize);
			wheelViews.add(wheelView);
		}
		setDefaultInfo();
	}
	
	private void setDefaultInfo(){
		if(formInfo==null) return;	
		infos.clear();
		if(!Util.isEmpty(formInfo.getValue())){
			// A value such as "3;7" yields presets "3" for the first level and "7" for the second,
			// matched against type ids rather than titles.
			String[] sss=formInfo.getValue().split(";");
			for (int j=0;j<sss.length;j++){
				infos.add(sss[j]);
			}
		}
		if (wheelViews.size()>0){
			List<SubContains> subContainses;
			for (int i=0;i<wheelViews.size();i++){
				if(i==0){
					wheelViews.get(i).setAdapter(new SelectMultiWheelViewAdapter(formInfo.getSubContains()));
					if(infos!=null&&infos.size()>i){
						int curJobPosition=getIndex(formInfo.getSubContains(), infos.get(i));
						wheelViews.get(i).setCurrentItem(curJobPosition);
					}
				}else{
					// Each lower wheel lists the subtitles of the entry just selected above it, so
					// the presets cascade level by level. A missing entry gives the adapter a null
					// list.
					subContainses=((SelectMultiWheelViewAdapter)wheelViews.get(i-1).getAdapter()).getSubContainses();
					List<SubContains> mSubContains=null;
					if(subContainses!=null&&subContainses.size()>wheelViews.get(i-1).getCurrentItem()&&subContainses.get(wheelViews.get(i-1).getCurrentItem())!=null){
						mSubContains=subContainses.get(wheelViews.get(i-1).getCurrentItem()).getSubtitles();
					}
					wheelViews.get(i).setAdapter(new SelectMultiWheelViewAdapter(mSubContains));
					if(infos!=null&&infos.size()>i){
						int curJobPosition=getIndex(mSubContains, infos.get(i));
						wheelViews.get(i).setCurrentItem(curJobPosition);
					}
				}
				// Listeners are added as each wheel is set up, after its preset position, so these
				// setCurrentItem calls do not trigger a cascade.
				wheelViews.get(i).addChangingListener(new SelectWheelViewChangeListener());
				LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) wheelViewLayout.getLayoutParams();
				layoutParams.weight = 1;
				layoutParams.width=LinearLayout.LayoutParams.MATCH_PARENT;
				layoutParams.height=LinearLayout.LayoutParams.WRAP_CONTENT;
				wheelViewLayout.addView(wheelViews.get(i), layoutParams);
			}
		}
	}

	/**
	 * Returns the position of the first entry whose type id equals the given id, or 0, the first
	 * entry, when nothing matches or the list is empty.
	 */
	private int getIndex(List<SubContains> subContainses,String subContainName){
		int index=0;
		if(subContainses!=null&&subContainses.size()>0&&subContainName!=null){
			for (int i=0;i<subContainses.size();i++){
				SubContains subContain=subContainses.get(i);
				if(subContain!=null){
					if(subContainName.equals(subContain.getTypeId())){
						return i;
					}
				}
			}
		}
		return index;
	}
	//滚轮选中项改变时，刷新下一级滚轮
	class SelectWheelViewChangeListener implements WheelView.OnWheelChangedListener{

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// indexOf finds the wheel's level by identity. The last level has no following wheel,
			// so nothing is reloaded for it.
			int index=wheelViews.indexOf(wheel);
			SelectMultiWheelViewAdapter adp = (SelectMultiWheelViewAdapter) wheel.getAdapter();
			SubContains subContain=adp.getItemObject(newValue);
			if((index+1)<wheelViews.size()){
				// A null selected entry gives the next wheel a null list.
				wheelViews.get(index+1).setAdapter(new SelectMultiWheelViewAdapter(subContain!=null?subContain.getSubtitles():null));
				wheelViews.get(index+1).setCurrentItem(0);
				// Notifying with 0 runs the next wheel's own listener, so changing level k resets
				// every deeper level to its first entry.
				wheelViews.get(index+1).notifyChangingListeners(0);
			}
		}
	}

public void setOnSelectWheelListener(OnSelectWheelListener onSelectWheelListener) {
	this.onSelectWheelListener = onSelectWheelListener;
}

public interface OnSelectWheelListener{
	/***  title：各级选中项标题以“-”连接 ，typeId：各级选中项typeId以“;”连接*/
	public void ok(FormInfo formInfo, String title, String typeId);
}

}

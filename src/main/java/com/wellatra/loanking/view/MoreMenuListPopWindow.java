/*
 * Builds a drop-down menu popup anchored to a view, backed by a MoreMenuListAdapter whose list the
 * public methods edit directly before calling notifyDataSetChanged. The constructors store the
 * context and flags, then init picks a layout, wires item clicks, seeds the list with the message
 * and home entries, and creates a CustomPopupWindow. showDrawDownMenu positions the window and
 * plays a scale-and-fade-in animation; dismissal goes through the popup's before-dismiss callback,
 * which plays the reverse animation. Item taps close the menu and are forwarded to the registered
 * OnItemClickListener only for the home entry or entries that do not need login.
 */
package com.wellatra.loanking.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.wellatra.loanking.R;
import com.wellatra.loanking.adapter.MoreMenuListAdapter;
import com.wellatra.loanking.entities.MenuInfo;
import com.wellatra.loanking.utils.DensityUtil;

/**
 * 功能描述： 弹出右上角的菜单
 */
public class MoreMenuListPopWindow {

    /**
     * 是否是从消息折页过来
     */
    private boolean isFromMessageFragment;

    /**
     * Must be an Activity, because init casts it when building the adapter; it is also used for
     * inflation and dp-to-px conversion.
     */
    private Context context;
    /**
     * 默认添加项
     */
    private final String DEFAULT_MESSAGE_MENU_NAME = "消息";
    /**
     * Entries are matched by exact name, not position: click handling, delByMenuName and
     * showNewMsgTip all compare against these strings.
     */
    private final String DEFAULT_HOME_MENU_NAME = "首页";

    /**
     * Converted to pixels once when the popup is created; showAnim derives its pivot from the
     * resulting window width.
     */
    private final int DEFAULT_WIDTH_DP = 135;

    private CustomPopupWindow menuPopupWindow;
    private MoreMenuListAdapter moreMenuListAdapter;
    private View contentView;

    //箭头方向,true表示向上
    boolean direction;

    public MoreMenuListPopWindow(Context context) {
        super();
        this.context = context;
        init();
    }

    public MoreMenuListPopWindow(Context context, boolean direction) {
        super();
        this.context = context;
        this.direction = direction;
        init();
    }

    /**
     * Both flags are assigned before init runs, because init reads them to choose the layout and
     * divider; changing them later has no effect there.
     */
    public MoreMenuListPopWindow(Context context, boolean direction, boolean isFromMessageFragment) {
        super();
        this.context = context;
        this.direction = direction;
        this.isFromMessageFragment = isFromMessageFragment;
        init();
    }

    /**
     * The list is cleared before the defaults are appended, so a new menu always starts with
     * exactly the message entry followed by the home entry.
     */
    private void init() {
        //初始化adapter
        moreMenuListAdapter = new MoreMenuListAdapter((Activity) context, isFromMessageFragment);

        //初始化contentView
        if(direction) {
            // With direction true the bottom layout is used; both layouts must contain
            // listview_list_menu or the lookup below returns null.
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_list_pop_window_bottom, null);
        } else {
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_more_menu_list_pop_window_layout, null);
        }
        //将PopWindow内的ListView初始化处理
        ListView lv = (ListView) contentView.findViewById(R.id.listview_list_menu);

        if(isFromMessageFragment) {
            //从消息折页,则去掉listview的分割线
            lv.setDividerHeight(0);
        }

        //更多菜单点击事件
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is dismissed first, so every tap closes the menu even when no callback
                // follows.
                dismissPopWin();
                MenuInfo menuInfoTmp = moreMenuListAdapter.getItem(position);
                if (menuInfoTmp != null) {
                    //首页按钮点击更多的消息回调
                    if(DEFAULT_HOME_MENU_NAME.equals(menuInfoTmp.getMenuName())) {
                        // The home entry is always forwarded regardless of its login flag.
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(menuInfoTmp.getMenuIconResId(), menuInfoTmp.getMenuName(), position);
                        }
                    } else {
                        //不需要登录即可点击时才回调
                        if (!menuInfoTmp.isNeedLoginClick()) {
                            // Entries flagged as needing login only close the menu; no callback is
                            // made for them.
                            if (onItemClickListener != null) {
                                onItemClickListener.onItemClick(menuInfoTmp.getMenuIconResId(), menuInfoTmp.getMenuName(), position);
                            }
                        }
                    }
                }
            }
        });

        //清空默认值内部list
        moreMenuListAdapter.getDataList().clear();


        //添加默认菜单(消息、首页)
        appendDefaultMenu();


        //添加menu-list至listview
        lv.setAdapter(moreMenuListAdapter);

        //初始化PopWindow
        menuPopupWindow = new CustomPopupWindow(contentView, DensityUtil.dp2px(context, DEFAULT_WIDTH_DP), WindowManager.LayoutParams.WRAP_CONTENT, true);

        // Window animations are turned off so that only the property animations in showAnim and
        // hiddenAnim are visible.
        menuPopupWindow.setAnimationStyle(0);
        // PopupWindow handles outside touches and back presses for dismissal only when it has a
        // background, so an empty BitmapDrawable is supplied.
        menuPopupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(),(Bitmap)null));
        //根据点击Popwindow以外的区域可以关闭的属性
        menuPopupWindow.setOutsideTouchable(true);
        menuPopupWindow.setFocusable(true);
        //设置自定义属性点击delay关闭
        menuPopupWindow.setDelayDismiss(ANIM_DURATION);
        //关闭回调
        menuPopupWindow.setOnDismissBeforeListener(new CustomPopupWindow.OnDismissBeforeListener() {
            @Override
            public void onDismissBefore() {
                hiddenAnim();
            }
        });
    }

    /**
     * Shared by both animations and the dismiss delay, in milliseconds.
     */
    private final long ANIM_DURATION = 250;
    /**
     * 显现动画
     */
    private void showAnim() {
        if(direction) {
            // For the upward layout the popup grows from a point 25dp from its left edge on the
            // top border.
            contentView.setPivotX(DensityUtil.dp2px(context, 25));
            contentView.setPivotY(0);
        } else {
            //轴心位于右侧偏移18dp处
            contentView.setPivotX(menuPopupWindow.getWidth() - DensityUtil.dp2px(context, 18));
            // The pivot is measured from the right edge. For example, with a 135dp width it sits
            // at 135 - 18 = 117dp from the left.
            contentView.setPivotY(0);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        // Both axes scale from 0 to full size while alpha rises from 0.2, all over the same 250
        // ms.
        animatorSet.playTogether(ObjectAnimator.ofFloat(contentView, "scaleX", 0.0f, 1.0f),
                ObjectAnimator.ofFloat(contentView, "scaleY", 0.0f, 1.0f),
                ObjectAnimator.ofFloat(contentView, "alpha", 0.2f, 1.0f));
        animatorSet.setDuration(ANIM_DURATION);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * 隐藏动画
     */
    private void hiddenAnim() {
        AnimatorSet animatorSet = new AnimatorSet();
        // This is the exact reverse of showAnim. It relies on the pivot set there, since the pivot
        // is not reset here.
        animatorSet.playTogether(ObjectAnimator.ofFloat(contentView, "scaleX", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(contentView, "scaleY", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(contentView, "alpha", 1.0f, 0.2f));
        animatorSet.setDuration(ANIM_DURATION);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * 显示菜单
     *
     * @param view
     */
    public void showDrawDownMenu(View view) {
        // The default horizontal shift is 94dp to the left of the anchor.
        showDrawDownMenu(view, 94);
    }

    /**
     * 显示菜单
     *
     * @param view
     */
    public void showDrawDownMenu(View view, int spaceDp) {
        if(direction) {
            // The vertical offset pulls the popup up by the anchor's height divided by 3.9. For
            // example, a 78px anchor gives -20px. An unmeasured anchor reports 0, so no shift is
            // applied. For direction true, spaceDp is ignored and x is a fixed 10px.
            menuPopupWindow.showAsDropDown(view, 10, (int)-(view.getMeasuredHeight() / 3.9f));
        } else {
            // The negative x offset moves the popup left of the anchor's left edge by spaceDp,
            // converted to pixels.
            menuPopupWindow.showAsDropDown(view, -DensityUtil.dp2px(context, spaceDp), (int)-(view.getMeasuredHeight() / 3.9f));
        }
        //显现动画
        showAnim();
    }

    /**
     * 关闭菜单
     */
    public void dismissPopWin() {
        // The dismiss is routed through CustomPopupWindow, which fires hiddenAnim via the
        // before-dismiss listener.
        if (menuPopupWindow != null) {
            //带动画相关
            menuPopupWindow.dismiss();
        }
    }

    /**
     * 添加默认消息项
     */
    private void appendDefaultMenu() {
        if (moreMenuListAdapter != null ) {
            // Both defaults share one icon. The home entry is built with login set to false so
            // that it stays clickable; the message entry takes whatever the two-argument MenuInfo
            // constructor sets.
            MenuInfo menuInfo = new MenuInfo(R.mipmap.common_header_messages_normal, DEFAULT_MESSAGE_MENU_NAME);
            moreMenuListAdapter.getDataList().add(menuInfo);

            //默认添加首页,不登陆也显示
            MenuInfo menuInfoHome = new MenuInfo(R.mipmap.common_header_messages_normal, DEFAULT_HOME_MENU_NAME, false);
            moreMenuListAdapter.getDataList().add(menuInfoHome);
        }
    }

    /**
     * 添加一个menu-item
     *
     * @param position
     * @param menuIconId
     * @param menuName
     */
    public void addMenu(int position, int menuIconId, String menuName, boolean isNeedLoginClick) {
        if(moreMenuListAdapter != null ) {
            // The position is clamped. At or past the end it appends, at 0 or below it inserts
            // first, and otherwise it inserts before the current item. For example, with a count
            // of 2, position 5 lands at index 2.
            if (position >= moreMenuListAdapter.getCount()) {
                moreMenuListAdapter.getDataList().add(new MenuInfo(menuIconId, menuName, isNeedLoginClick));
            } else if (position <= 0) {
                moreMenuListAdapter.getDataList().add(0, new MenuInfo(menuIconId, menuName, isNeedLoginClick));
            } else {
                moreMenuListAdapter.getDataList().add(position, new MenuInfo(menuIconId, menuName, isNeedLoginClick));
            }

            moreMenuListAdapter.notifyDataSetChanged();
        }
    }
    /**
     * 替换一个menu-item
     */
    public void replaceMenu(int position, int menuIconId, String menuName) {
        // Replacements made through this overload need login, so tapping them fires no callback.
        replaceMenu(position, menuIconId, menuName, true);
    }


    /**
     * 替换一个menu-item
     *
     * @param position
     * @param menuIconId
     * @param menuName
     */
    public void replaceMenu(int position, int menuIconId, String menuName, boolean isNeedLoginClick) {
        if(moreMenuListAdapter != null ) {
            // Only positions 1 to count-1 overwrite an existing entry. Position 0 or below inserts
            // a new first entry, and positions at or past the end append one.
            if (position >= moreMenuListAdapter.getCount()) {
                moreMenuListAdapter.getDataList().add(new MenuInfo(menuIconId, menuName, isNeedLoginClick));
            } else if (position <= 0) {
                moreMenuListAdapter.getDataList().add(0, new MenuInfo(menuIconId, menuName, isNeedLoginClick));
            } else {
                moreMenuListAdapter.getDataList().set(position, new MenuInfo(menuIconId, menuName, isNeedLoginClick));
            }

            moreMenuListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 添加一个menu-item到最末尾
     *
     * @param menuIconId
     * @param menuName
     * @param isNeedLoginClick 是否需要登陆点击
     */
    public void addMenu(int menuIconId, String menuName, boolean isNeedLoginClick) {
        if(moreMenuListAdapter != null ) {
            moreMenuListAdapter.getDataList().add(new MenuInfo(menuIconId, menuName, isNeedLoginClick));
            moreMenuListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除消息菜单项
     */
    private void delMessageMenu() {
        delByMenuName(DEFAULT_MESSAGE_MENU_NAME);
    }

    /**
     * 删除首页菜单项
     */
    private void delHomeMenu() {
        delByMenuName(DEFAULT_HOME_MENU_NAME);
    }

    /**
     * 按菜单名删除
     *
     * @param menuName
     */
    public void delByMenuName(String menuName) {
        if (moreMenuListAdapter == null) {
            return;
        }

        MenuInfo menuInfoTmp = null;
        // Only the first entry with a matching name is removed. A null name matches nothing, but
        // the adapter is still notified.
        for (int i = 0, sz = moreMenuListAdapter.getCount(); i < sz; i++) {
            menuInfoTmp = moreMenuListAdapter.getItem(i);
            if (menuInfoTmp != null && menuName != null && menuName.equals(menuInfoTmp.getMenuName())) {
                moreMenuListAdapter.getDataList().remove(menuInfoTmp);
                break;
            }
        }

        moreMenuListAdapter.notifyDataSetChanged();
    }

    /**
     * 设置菜单文字颜色
     *
     * @param resId
     */
    public void setMenuTxtColor(int resId) {
        if (moreMenuListAdapter != null) {
            // The adapter stores the colour resource id and applies it when rows are redrawn.
            moreMenuListAdapter.setTxtColorResId(resId);
            moreMenuListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 清空menu
     */
    public void clearMenu() {
        if (moreMenuListAdapter != null) {
            // This also removes the default message and home entries, so showNewMsgTip finds
            // nothing until a message entry is added again.
            moreMenuListAdapter.getDataList().clear();
            moreMenuListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置新消息提示
     *
     */
    public void showNewMsgTip(String msgCount) {
        if (moreMenuListAdapter == null) {
            return;
        }

        MenuInfo menuInfoTmp = null;
        for (int i = 0, sz = moreMenuListAdapter.getCount(); i < sz; i++) {
            menuInfoTmp = moreMenuListAdapter.getItem(i);
            // Only the first message entry gets the count. If none exists, nothing changes and the
            // adapter is not notified.
            if (menuInfoTmp != null && DEFAULT_MESSAGE_MENU_NAME.equals(menuInfoTmp.getMenuName())) {
                menuInfoTmp.setCount(msgCount);
                moreMenuListAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 回调接口
     */
    public interface OnItemClickListener {
        void onItemClick(int menuIconResId, String menuName, int position);
    }

    /**
     * This stays null until it is set. Taps still dismiss the menu but reach no one.
     */
    private OnItemClickListener onItemClickListener;

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}

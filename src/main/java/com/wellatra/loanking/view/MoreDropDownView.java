/*
 * A "more" button: a centred icon with a small red-dot badge that, when clicked, opens a drop-down
 * menu popup anchored to the icon. Menu edits are forwarded to the popup. Each public method
 * checks for null because init returns early in the layout editor, leaving the popup, icon and
 * badge unset. XML attributes for icon, direction and the message-fragment flag are read before
 * init, since init uses them to build the icon and popup.
 */
package com.wellatra.loanking.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.wellatra.loanking.R;
import com.wellatra.loanking.utils.DensityUtil;

import java.util.HashMap;

public class MoreDropDownView extends RelativeLayout {

    /**
     * Used both as the field's starting value and as the fallback in initAttrs when the attribute
     * is absent.
     */
    private final int DEFAULT_ICON_RES_ID = R.drawable.common_header_more_normal;
    private MoreMenuListPopWindow moreMenuListPopWindow;
    private int iconResId = DEFAULT_ICON_RES_ID;
    private BadgeView newMsgBadgeView;
    /**
     * direction and isFromMessageFragment are read once, when init builds the popup, so later
     * changes to these fields do not reach it.
     */
    boolean direction;
    private ImageView iconImgView;
    private String pageName;
    boolean isFromMessageFragment = false;
    private HashMap<String, String> map;

    public MoreDropDownView(Context context) {
        super(context);
        init();
    }

    public MoreDropDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initAttrs must run before init; the one-argument constructor skips it, so the defaults
        // apply there.
        initAttrs(attrs);
        init();
    }

    public MoreDropDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(attrs);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unReceiver();
    }

    private void registerReceiver() {
    }

    private void unReceiver() {
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.moreDropDownView);
        iconResId = typedArray.getResourceId(R.styleable.moreDropDownView_moreIcon, DEFAULT_ICON_RES_ID);
        direction = typedArray.getBoolean(R.styleable.moreDropDownView_direction, false);
        isFromMessageFragment = typedArray.getBoolean(R.styleable.moreDropDownView_isFromMessageFragment, false);
        // The TypedArray goes back to the pool and must not be read after this.
        typedArray.recycle();
    }

    private void init() {
        // In the editor preview no children are added and the popup, icon and badge stay null.
        if (isInEditMode()) {
            return;
        }
        moreMenuListPopWindow = new MoreMenuListPopWindow(getContext(), direction, isFromMessageFragment);
        iconImgView = new ImageView(getContext());
        iconImgView.setImageResource(iconResId);
        iconImgView.setScaleType(ImageView.ScaleType.CENTER);
        // Gives the icon a touch area of at least 45 by 50 dp, converted to pixels.
        iconImgView.setMinimumWidth(DensityUtil.dp2px(getContext(), 45));
        iconImgView.setMinimumHeight(DensityUtil.dp2px(getContext(), 50));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(iconImgView, layoutParams);

        // A square badge, 7 dp on each side, attached to the icon image.
        int badgeViewSize = DensityUtil.dp2px(getContext(), 7);
        newMsgBadgeView = new BadgeView(getContext(), iconImgView, badgeViewSize, badgeViewSize);
        newMsgBadgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        newMsgBadgeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 1);//小红点没有数字
        newMsgBadgeView.setBadgeMargin(DensityUtil.dp2px(getContext(), 6), DensityUtil.dp2px(getContext(), 13));//相对于控件坐标轴的位置
        newMsgBadgeView.setBackgroundResource(R.drawable.icon_red_dot);
        newMsgBadgeView.setGravity(Gravity.CENTER);

        // The whole view, not just the icon, opens the menu.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showMenu();
            }
        });
    }

    public void setIcon(int iconResId) {
        if (null != iconImgView) {
            iconImgView.setImageResource(iconResId);
        }
    }

    public void disabledBubbleTip() {
        // Once the badge is set to null, showBubble and hideBubble do nothing from then on, as
        // nothing here builds it again.
        unReceiver();
        if (null != newMsgBadgeView) {
            newMsgBadgeView.hide();
            newMsgBadgeView = null;
        }
    }

    public void showMenu() {
        if (null != moreMenuListPopWindow) {
            // The icon is the anchor the drop-down is positioned against.
            moreMenuListPopWindow.showDrawDownMenu(iconImgView);
        }
    }

    /**
     * isNeedLoginClick defaults to true here, as it does in the addMenu overloads that omit it.
     */
    public void replaceMenu(int position, int menuIconId,
                            String menuName) {
        replaceMenu(position, menuIconId, menuName, true);
    }

    public void replaceMenu(int position, int menuIconId,
                            String menuName, boolean isNeedLoginClick) {
        if (null != moreMenuListPopWindow) {
            moreMenuListPopWindow.replaceMenu(position, menuIconId, menuName, isNeedLoginClick);
        }
    }


    /**
     * Each addMenu overload without isNeedLoginClick passes true, and the position overloads pass
     * the index on unchanged.
     */
    public void addMenu(int menuIconId, String menuName) {
        if (null != moreMenuListPopWindow) {
            moreMenuListPopWindow.addMenu(menuIconId, menuName, true);
        }
    }

    public void addMenu(int menuIconId, String menuName, boolean isNeedLoginClick) {
        if (null != moreMenuListPopWindow) {
            moreMenuListPopWindow.addMenu(menuIconId, menuName, isNeedLoginClick);
        }
    }

    public void addMenu(int position, int menuIconId, String menuName) {
        if (null != moreMenuListPopWindow) {
            moreMenuListPopWindow.addMenu(position, menuIconId, menuName, true);
        }
    }

    public void addMenu(int position, int menuIconId, String menuName, boolean isNeedLoginClick) {
        if (null != moreMenuListPopWindow) {
            moreMenuListPopWindow.addMenu(position, menuIconId, menuName, isNeedLoginClick);
        }
    }

    /**
     * Menu edits made while the popup is null, as in the editor preview, are silently dropped.
     */
    public void clearMenu() {
        if (null != moreMenuListPopWindow) {
            moreMenuListPopWindow.clearMenu();
        }
    }

    public void setMenuTxtColor(int color) {
        if (null != moreMenuListPopWindow) {
            moreMenuListPopWindow.setMenuTxtColor(color);
        }
    }

    public void setOnItemClickListener(MoreMenuListPopWindow.OnItemClickListener onItemClickListener) {
        if (null != moreMenuListPopWindow) {
            moreMenuListPopWindow.setOnItemClickListener(onItemClickListener);
        }
    }

    public void hideBubble() {
        if (null != newMsgBadgeView) {
            newMsgBadgeView.hide();
        }
    }

    public void showBubble() {
        if (null != newMsgBadgeView) {
            newMsgBadgeView.show();
        }
    }

    /**
     * Matching by name is done inside the popup's delByMenuName.
     */
    public void delMenuByName(String menuName) {
        if (null != moreMenuListPopWindow) {
            moreMenuListPopWindow.delByMenuName(menuName);
        }
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPageName(String pageName, HashMap<String, String> map) {
        // The map is kept by reference, so later changes the caller makes to it are seen through
        // this field.
        this.map = map;
        this.pageName = pageName;
    }

}

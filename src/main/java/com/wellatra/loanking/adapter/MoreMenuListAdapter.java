/*
 * Binds MenuInfo items to menu rows, reusing views through a holder kept in each view's tag. A
 * constructor flag chooses between the message-screen row layout, which has a divider hidden on
 * the last row, and the plain row layout. setTxtColorResId can override the label color, and a
 * non-empty count shows a badge.
 */
package com.wellatra.loanking.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatra.loanking.R;
import com.wellatra.loanking.base.CustomBaseAdapter;
import com.wellatra.loanking.entities.MenuInfo;
import com.wellatra.loanking.utils.Util;

public class MoreMenuListAdapter extends CustomBaseAdapter<MenuInfo> {

    /**
     * Fixed at construction, so every recycled view was inflated from the same layout and its
     * holder fields match.
     */
    private boolean isFromMessageFragment;
    /**
     * Zero, the default, means the txt_title color is used.
     */
    private int txtColorResId;

    public MoreMenuListAdapter(Activity context, boolean isFromMessageFragment) {
        super(context);
        this.isFromMessageFragment = isFromMessageFragment;
    }

    public void setTxtColorResId(int txtColorResId) {
        this.txtColorResId = txtColorResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            if (isFromMessageFragment) {
                convertView = inflater.inflate(R.layout.item_more_msg_menu, null);
                // Only the message layout's divider is looked up; otherwise bottomLine stays null,
                // which is why it is touched below only under the same flag.
                holder.bottomLine = convertView.findViewById(R.id.view_line);
            } else {
                convertView = inflater.inflate(R.layout.item_more_menu, null);
            }
            holder.menuIconImgView = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.menuTxtView = (TextView) convertView.findViewById(R.id.tv_menu);
            holder.newMsgCountTxtView = (TextView) convertView.findViewById(R.id.tv_new);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MenuInfo menuInfo = dataList.get(position);
        holder.menuIconImgView.setImageResource(menuInfo.getMenuIconResId());
        holder.menuTxtView.setText(menuInfo.getMenuName());
        if (txtColorResId > 0) {
            try {
                holder.menuTxtView.setTextColor(context.getResources().getColor(txtColorResId));
            } catch (Exception e) {
                e.printStackTrace();
                holder.menuTxtView.setTextColor(context.getResources().getColor(R.color.txt_title));
            }
        } else {
            holder.menuTxtView.setTextColor(context.getResources().getColor(R.color.txt_title));
        }
        // An empty or missing count hides the badge, and GONE also frees its space.
        if (!Util.isEmpty(menuInfo.getCount())) {
            holder.newMsgCountTxtView.setText(menuInfo.getCount());
            holder.newMsgCountTxtView.setVisibility(View.VISIBLE);
        } else {
            holder.newMsgCountTxtView.setVisibility(View.GONE);
        }
        if (isFromMessageFragment) {
            // The last row drops its divider: with 4 items, position 3 hides the line and
            // positions 0 to 2 show it. Both branches set visibility because a recycled view may
            // come from another position.
            if (position == getCount() - 1) {
                holder.bottomLine.setVisibility(View.GONE);
            } else {
                holder.bottomLine.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    class ViewHolder {
        ImageView menuIconImgView;
        TextView menuTxtView;
        TextView newMsgCountTxtView;
        View bottomLine;
    }
}

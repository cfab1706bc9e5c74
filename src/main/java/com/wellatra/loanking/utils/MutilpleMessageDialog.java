/*
 * Builds an AlertDialog from a server MessageDialog at construction time. The title is hidden when
 * empty, the content text is set, and each Action becomes an equal-width button, with 1px dividers
 * between buttons. A button click first tells the optional listener its index, then opens the
 * action's segue page if it has one, then dismisses. show only displays the dialog built here.
 */
package com.wellatra.loanking.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellatra.library.groups.uikit.model.motion.action.Action;
import com.wellatra.loanking.webview.Model.Segue.GlobalPageSegue;
import com.wellatra.library.groups.uikit.model.motion.segue.message.MessageDialog;
import com.wellatra.loanking.R;
import com.wellatra.loanking.rn.module.WellatraNavigationModule;
import com.wellatra.loanking.webview.Controller.WebViewNativeMethodController;

import java.util.List;

public class MutilpleMessageDialog {
    private Context context;
    private MessageDialog messageDialog;
    /**
     * Created in init; left null when messageDialog is null, because init returns before building.
     */
    private AlertDialog dialog;
    private DialogInterface.OnClickListener listener;

    /**
     * Controls both back-button cancelling and dismissal on an outside touch.
     */
    private boolean cancelable;

    /**
     * All view building happens here, so later changes to messageDialog have no effect.
     */
    public MutilpleMessageDialog(Context context, MessageDialog messageDialog, boolean cancelable, DialogInterface.OnClickListener listener) {
        this.context = context;
        this.messageDialog = messageDialog;
        this.cancelable = cancelable;
        this.listener = listener;

        init();
    }

    /**
     * Variant without a click listener; buttons still navigate and dismiss.
     */
    public MutilpleMessageDialog(Context context, MessageDialog messageDialog, boolean cancelable) {
        this(context, messageDialog, cancelable, null);
    }

    private void init() {
        if (messageDialog == null) {
            return;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setCancelable(this.cancelable);

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.mdl_base_multiple_button_dialog, null);
        TextView textViewTitle = ((TextView) dialogView.findViewById(R.id.textview_title));
        TextView textViewContent = ((TextView) dialogView.findViewById(R.id.textview_content));

        if (Util.isEmpty(messageDialog.getTitle())) {
            textViewTitle.setVisibility(View.GONE);
        } else {
            textViewTitle.setVisibility(View.VISIBLE);
            textViewTitle.setText(messageDialog.getTitle());
        }
        textViewContent.setText(messageDialog.getContent());

        dialogBuilder.setView(dialogView);

        dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(cancelable);

        LinearLayout linearActions = (LinearLayout) dialogView.findViewById(R.id.linear_actions);
        // Clears whatever the layout already holds in the button row, so only the generated
        // buttons remain.
        linearActions.removeAllViews();

        // A single params object with weight 1 is shared by every button, so n buttons split the
        // width evenly; for example, 3 buttons take a third each, less the dividers.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The 17dp size goes through DensityUtil to get a value for setTextSize, which treats a
        // bare float as sp.
        final float fontsize = DensityUtil.px2sp(context, DensityUtil.dp2px(context, 17));
        final int textColor = context.getResources().getColor(R.color.mdl_color_base_theme);

        List<Action> actions = messageDialog.getActions();
        if (actions != null && actions.size() > 0) {
            for (int i = 0; i < actions.size(); i++) {
                // 添加分隔线
                if (i != 0) {
                    View view = new View(context);
                    view.setBackgroundColor(context.getResources().getColor(R.color.mdl_color_divider));
                    linearActions.addView(view, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
                }

                TextView textView = new TextView(context);
                textView.setTextColor(textColor);
                textView.setTextSize(fontsize);
                textView.setSingleLine();
                textView.setGravity(Gravity.CENTER);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setText(actions.get(i).getTitle());

                // These final copies are what the click listener captures for this button.
                final int buttonIndex = i;
                final GlobalPageSegue segue = actions.get(i).getSegue();
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Order: the listener sees the index and the still-open dialog, the segue
                        // navigation follows, and dismiss comes last.
                        if (listener != null) {
                            listener.onClick(dialog, buttonIndex);
                        }
                        if (segue != null) {
                            // The segue is serialized to JSON and handed to the web-view
                            // controller, which opens the specified page.
                            new WebViewNativeMethodController(context, null).segueAppSpecifiedPage(segue.toJson());
                        }
                        dialog.dismiss();
                    }
                });


                layoutParams.weight = 1;
                linearActions.addView(textView, layoutParams);
            }
        }

    }

    public WellatraNavigationModule show() {
        dialog.show();
        return null;
    }

}

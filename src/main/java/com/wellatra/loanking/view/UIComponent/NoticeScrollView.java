/*
 * Shows a one-row notice ticker: an optional logo and title from a ComponentInfo, followed by
 * blocks of text rows from that item's image list, each row with an optional small icon. setInfo
 * builds the views, then a delayed handler message starts a background thread that posts an
 * animation message back to the handler every miliseconds. Each animation slides the visible block
 * up and the hidden block beneath it into view; both then jump back and are refilled so that the
 * hidden one holds the next items. The running flag and the stored thread reference are shared
 * between that thread and the UI, and decide when the loop and queued messages stop. Window attach
 * and detach start and stop the loop.
 */
package com.wellatra.loanking.view.UIComponent;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.wellatra.loanking.entities.model.ComponentInfo;
import com.wellatra.loanking.entities.model.PictureInfo;
import com.wellatra.loanking.utils.ImageLoaderUtil;
import com.wellatra.loanking.utils.Util;

import java.util.List;

public class NoticeScrollView extends LinearLayout {

    /**
     * Kept from construction and used to create every child view and to load images.
     */
    private Context context = null;

    /**
     * The view's own measured height, refreshed on every measure. It is both the offset that parks
     * the second block below and the distance each scroll travels.
     */
    private int totalHeight = 0;

    /**
     * Written from the UI thread and read by the loop thread, hence volatile. A loop thread keeps
     * posting only while it is the one stored here.
     */
    private volatile ScheduleThread scheduleThread = null;
    private volatile boolean running = false;
    /**
     * Period in ms: the delay before the loop starts, the sleep between scrolls, and twice the
     * animation length.
     */
    private int miliseconds = 2000;

    /**
     * One listener shared by every animation set, so each finished scroll runs the same reset and
     * refill.
     */
    private AnimListenerAdapter animListenerAdapter = null;

    private DisplayImageOptions displayImageOptions = null;

    /**
     * Two vertical blocks in the same container. Index 0 is shown at rest and index 1 waits one
     * view height below it; they trade content on each scroll.
     */
    private LinearLayout[] infoLayout = null;
    /**
     * Rows per block, and so how many items one scroll advances. It is read when setInfo builds
     * rows and when each scroll rewinds listIndex.
     */
    private int lines = 2;

    private List<PictureInfo> datalist = null;

    public interface OnItemClickListener {
        void onNoticeItemClick(int position, Object data);
    }

    public OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private ComponentInfo topItem = null;
    /**
     * Next list position a text row will take. getDataText advances it modulo the list size, while
     * getUrl only reads it.
     */
    private int listIndex = 0;

    /**
     * Position of the first item in the visible block, reported on click; it stays 0 until the
     * first scroll ends.
     */
    private int currentIndex = 0;

    private float textSize = 14;

    /**
     * Whether a start may be queued; setInfo overwrites it from the list size.
     */
    private boolean isRun = true;

    public NoticeScrollView(Context context) {
        this(context, null);
    }

    public NoticeScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoticeScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public NoticeScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        totalHeight = this.getMeasuredHeight();
    }

    /**
     * super places both blocks at the same vertically centered spot. Block 1 is then moved down by
     * the full view height so it waits out of sight below block 0 instead of overlapping it.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoLayout != null && infoLayout[1] != null)
            infoLayout[1].layout(infoLayout[1].getLeft(), infoLayout[1].getTop() + totalHeight, infoLayout[1].getRight(), infoLayout[1].getBottom() + totalHeight);
    }

    /**
     * Sets up the image options used for the logo and the row icons: a 200 ms fade-in for network
     * and disk loads, memory and disk caching, and EXIF orientation. It then makes the view a
     * white horizontal strip with one click handler for the whole strip.
     */
    public void init(Context context) {
        this.context = context;

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.displayer(new FadeInBitmapDisplayer(200, true, true, false));
        builder.considerExifParams(true);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        displayImageOptions = builder.build();

        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(Color.WHITE);

        animListenerAdapter = new AnimListenerAdapter();
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere reports the first item of the visible block; nothing is reported
                // before setInfo supplies a list.
                if (listener == null || datalist == null)
                    return;
                // currentIndex can outlast a shorter list given by a later setInfo, so it is
                // bounds-checked.
                if (currentIndex < datalist.size()) {
                    listener.onNoticeItemClick(currentIndex, datalist.get(currentIndex));
                }
            }
        });
    }

    /**
     * Adds the item's picture and then its title at the left of the strip, each only when present.
     */
    private void addLogo() {
        if ((topItem != null) && (!Util.isEmpty(topItem.getPictureUrl()))) {
            ImageView imageView = new ImageView(context);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.setMargins(Util.dpToPx(context.getResources(),12), 0, Util.dpToPx(context.getResources(),8), 0);
            imageView.setLayoutParams(params);
            ImageLoaderUtil.displayImage(context, topItem.getPictureUrl(), imageView, displayImageOptions);
            addView(imageView);
        }
        if ((topItem != null) && (!Util.isEmpty(topItem.getTitle()))) {
            TextView textView = new TextView(context);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.setMargins(0, 0, Util.dpToPx(context.getResources(),8), 0);
            textView.setLayoutParams(params);
            textView.setText(topItem.getTitle());
            addView(textView);
        }
    }

    /**
     * Wraps both blocks in a RelativeLayout so they can overlap at one centered position instead
     * of sitting side by side.
     */
    private void addContainerLayout() {
        RelativeLayout containerLayout = new RelativeLayout(context);
        containerLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(containerLayout);
        addInfo(containerLayout);
    }

    /**
     * Replaces infoLayout with two fresh, empty blocks; addLayouts adds their rows.
     */
    private void addInfo(ViewGroup layout) {
        infoLayout = new LinearLayout[2];
        for (int i = 0; i < 2; i++) {
            LinearLayout view = new LinearLayout(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            view.setLayoutParams(params);
            view.setOrientation(LinearLayout.VERTICAL);
            infoLayout[i] = view;
            layout.addView(infoLayout[i]);
        }
    }

    /**
     * Fills block 0 and then block 1 with lines rows each, taking items in order from listIndex.
     * Example: with five items, two lines and listIndex 0, block 0 shows items 0 and 1, block 1
     * shows 2 and 3, and listIndex ends at 4.
     */
    private void addLayouts() {
        for (int i = 0; i < infoLayout.length; i++) {
            for (int j = 0; j < lines; j++) {
                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_VERTICAL;
                layout.setLayoutParams(params);
                String url = getUrl();
                // A row gets an icon only if its item has a picture URL. Later refills only update
                // the icons rows already have.
                if (!Util.isEmpty(url))
                    layout.addView(addImageView(url));
                layout.addView(addTextView());
                // Rows after the first get a 2 dp top gap.
                if (j > 0) {
                    layout.setPadding(0, Util.dpToPx(context.getResources(),2f), 0, 0);
                }
                infoLayout[i].addView(layout);
            }
        }
    }

    /**
     * Builds a 6 dp square icon with 4 dp to its right, vertically centered in the row.
     */
    private ImageView addImageView(String url) {
        int size = Util.dpToPx(context.getResources(),6f);
        ImageView imageView = new ImageView(context);
        LayoutParams params = new LayoutParams(size, size);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.setMargins(0, 0, Util.dpToPx(context.getResources(),4), 0);
        imageView.setLayoutParams(params);
        ImageLoaderUtil.displayImage(context, url, imageView, displayImageOptions);
        return imageView;
    }

    /**
     * Builds a single-line text view, cut with an end ellipsis, sized by textSize and filled with
     * the next item's title.
     */
    private TextView addTextView() {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(textSize);
        textView.setText(getDataText());
        return textView;
    }

    /**
     * Parses the title at listIndex as HTML and moves listIndex on by one, wrapping at the list
     * end. With no list it returns an empty span and leaves the index alone.
     */
    private Spanned getDataText() {
        Spanned ssb = Html.fromHtml("");
        if (datalist != null && datalist.size() > 0 && listIndex < datalist.size()) {
            ssb = Html.fromHtml(datalist.get(listIndex).getTitle());
            listIndex = (listIndex + 1) % datalist.size();
        }
        return ssb;
    }

    /**
     * Returns the picture URL at listIndex without moving it, or null when there is no list.
     */
    private String getUrl() {
        if (datalist != null && datalist.size() > 0 && listIndex < datalist.size()) {
            return datalist.get(listIndex).getPictureUrl();
        }
        return null;
    }

    /**
     * Takes effect from the next setInfo; the rewind after each scroll also reads it.
     */
    public NoticeScrollView setLines(int lines) {
        this.lines = lines;
        return this;
    }

    /**
     * Applies only to text rows created afterwards, so it must come before setInfo.
     */
    public NoticeScrollView setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public NoticeScrollView setIsRun(boolean isRun) {
        this.isRun = isRun;
        return this;
    }

    /**
     * Rebuilds the whole strip from item and queues a fresh start only when its list is non-empty.
     */
    public NoticeScrollView setInfo(ComponentInfo item) {
        this.topItem = item;
        // Stops the scroll of the previous info; it starts again below only for a non-empty list.
        stopAutoScroll();
        this.removeAllViews();
        processText();
        addLogo();
        if (datalist != null && datalist.size() > 0) {
            // With only one item there is nothing to rotate, so scrolling is turned off, and on
            // again for a longer list.
            setIsRun(datalist.size() != 1);
            addContainerLayout();
            addLayouts();
            startAutoScrollDelay();
        }
        return this;
    }

    /**
     * A null item leaves datalist as it was.
     */
    private void processText() {
        if (topItem != null) {
            datalist = topItem.getImages();
        }
    }

    /**
     * The loop reads this on each sleep, so a change reaches the next tick. It also sets the start
     * delay and half the length of each animation.
     */
    public NoticeScrollView setSchedule(int miliseconds) {
        this.miliseconds = miliseconds;
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the stop on detach, so no loop runs while the view is off a window.
        startAutoScrollDelay();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        // Restarts the loop that onStartTemporaryDetach stopped.
        startAutoScrollDelay();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        stopAutoScroll();
    }

    /**
     * Clears any loop first, then sends message 1 after miliseconds. The loop then sleeps once
     * more, so the first scroll comes two periods after this call (4000 ms at the default 2000).
     */
    private void startAutoScrollDelay() {
        stopAutoScroll();
        if (isRun && datalist != null && datalist.size() > 0) {
            handler.sendEmptyMessageDelayed(1, miliseconds);
        }
    }

    /**
     * Runs on the handler's thread via message 1. It does nothing while running, otherwise it
     * starts one new loop thread.
     */
    public void startAutoScroll() {
        if (running)
            return;
        running = true;
        if (scheduleThread == null) {
            scheduleThread = new ScheduleThread();
            scheduleThread.start();
        }
    }

    /**
     * The thread is not interrupted; it leaves its loop at its next check of running or of being
     * the current thread, and the handler drops any animation message that arrives while running
     * is false. A start still queued is removed.
     */
    public void stopAutoScroll() {
        running = false;
        scheduleThread = null;
        handler.removeMessages(1);
    }

    /**
     * Created with no looper argument, so it handles messages on the thread that built the view.
     * Both the delayed start and the loop's ticks arrive here, keeping view work off the
     * background thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://动画
                    // A tick posted before a stop is ignored.
                    if (running) {
                        startAnimate();
                    }
                    break;
                case 1://轮播
                    if (!running) {
                        startAutoScroll();
                    }
                    break;
            }
        }
    };

    /**
     * Moves both blocks up one view height together over half the period, with deceleration. Block
     * 0 leaves at the top while block 1 ends where block 0 was. Nothing happens before the blocks
     * exist.
     */
    private void startAnimate() {
        if (infoLayout == null || infoLayout[0] == null || infoLayout[1] == null)
            return;
        ObjectAnimator animator = ObjectAnimator.ofFloat(infoLayout[0], "translationY", 0, -totalHeight);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(infoLayout[1], "translationY", 0, -totalHeight);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(animListenerAdapter);
        animatorSet.play(animator).with(animator1);
        animatorSet.setDuration(miliseconds / 2);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
    }

    /**
     * Runs after every scroll and turns the slid blocks back into the resting layout with advanced
     * content.
     */
    public class AnimListenerAdapter extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            for (int i = 0; i < infoLayout.length; i++) {
                infoLayout[i].clearAnimation();
                // Raising Y by one height cancels the translation, so each block returns to its
                // resting spot. Block 0 briefly shows its old items until refreshNotice refills
                // it.
                infoLayout[i].setY(infoLayout[i].getY() + totalHeight);
            }
            // Steps listIndex back by lines so the refill starts with the items block 1 just
            // showed; adding the size keeps Java's negative remainder in range. Example: three
            // items, listIndex 1, two lines gives (−1 % 3 + 3) % 3 = 2.
            listIndex = ((listIndex - lines) % datalist.size() + datalist.size()) % datalist.size();
            refreshNotice();
        }
    }

    /**
     * Refills both blocks in row order from listIndex, which becomes currentIndex for clicks. In
     * the five-item example, listIndex is rewound from 4 to 2: block 0 gets items 2 and 3, block 1
     * gets 4 and 0, and listIndex ends at 1.
     */
    private void refreshNotice() {
        currentIndex = listIndex;
        for (int i = 0; i < infoLayout.length; i++) {
            int count = infoLayout[i].getChildCount();
            for (int j = 0; j < count; j++) {
                ViewGroup layout = (ViewGroup) infoLayout[i].getChildAt(j);
                for (int z = 0; z < layout.getChildCount(); z++) {
                    View v = layout.getChildAt(z);
                    // Each row's icon is updated before its text because getDataText advances the
                    // index and getUrl does not.
                    if (v instanceof ImageView) {
                        ImageLoaderUtil.displayImage(context, getUrl(), (ImageView) v, displayImageOptions);
                    } else if (v instanceof TextView) {
                        TextView textView = (TextView) v;
                        textView.setText(getDataText());
                    }
                }
            }
        }
    }

    /**
     * Ticks every miliseconds until running goes false or another thread replaces this one. A
     * replaced thread may finish its current sleep but then posts nothing, and an interrupted
     * sleep just ends that tick early.
     */
    public class ScheduleThread extends Thread {
        @Override
        public void run() {
            while (running && scheduleThread == this) {
                try {
                    Thread.sleep(miliseconds);
                } catch (InterruptedException e) {
                }
                if (scheduleThread == this) {
                    handler.sendEmptyMessage(0);
                }
            }
        }
    }
}

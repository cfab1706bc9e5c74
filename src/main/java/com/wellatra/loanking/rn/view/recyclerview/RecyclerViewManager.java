/*
 * Exposes a pull-to-refresh RecyclerView to React Native as "AndroidRecyclerView", with a
 * pluggable list, grid or staggered layout. JS children that are header or footer containers fill
 * the pull view's header and footer slots, and every other child becomes an item in the view's
 * RecyclerAdapter. Because the slots share one index space with the items, getDiffCount turns a
 * React child index into an adapter position according to the current refresh mode. Scroll, pull
 * and refresh callbacks go back to JS as direct events. JS drives the view through the numbered
 * commands handled in receiveCommand.
 */
package com.wellatra.loanking.rn.view.recyclerview;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.wellatra.loanking.rn.view.recyclerview.layoutmanager.ExGridLayoutManager;
import com.wellatra.loanking.rn.view.recyclerview.layoutmanager.ExLinearLayoutManager;
import com.wellatra.loanking.rn.view.recyclerview.layoutmanager.ExStaggeredGridLayoutManager;
import com.wellatra.loanking.utils.L;
import com.wellatra.loanking.view.pullrefresh.CustomRecyclerView;
import com.wellatra.loanking.view.pullrefresh.PullToRefreshBase;
import com.wellatra.loanking.view.pullrefresh.PullToRefreshRecycleView;

import java.util.List;
import java.util.Map;

//Android recyclerview 命令宏
public class RecyclerViewManager extends ViewGroupManager<PullToRefreshRecycleView> {

    /**
     * Command ids 101 to 109 are both published by getCommandsMap and matched in receiveCommand,
     * so each value must stay unique and identical in both places.
     */
    private final int COMMAND_ON_REFRESH_COMPLETE = 101;  //刷新完成
    private final int COMMAND_NOTIFY_DATA_SET_CHANGED = 102;   //更新列表
    private final int COMMAND_SET_TOP_REFRESHING = 103;  //设置头部为刷新状态
    private final int COMMAND_SMOOTH_SCROLL_TO_POSITION_FROM_TOP = 104; //平稳过度
    private final int COMMAND_SCROLL_BY = 105;  //滚动
    private final int COMMAND_FORCE_LAYOUT = 106;  //重绘
    private final int COMMAND_ON_LOAD_MORE_COMPLETE = 107;   //加载更多完成
    private final int COMMAND_ON_LOAD_MORE_COMPLETE_AND_NO_DATA = 108;   //加载更多完成并无数据
    private final int COMMAND_SMOOTH_TO_TOP = 109;   //一键滚动到顶部
    /**
     * Held by the manager rather than per view, so the last isComputeOffset value set on any view
     * is the one setLayoutManager reapplies.
     */
    private boolean mIsComputeOffset;
    private int mTotal;//总的计数

    @Override
    public String getName() {
        return REACT_CLASS;
    }
    private static final String REACT_CLASS = "AndroidRecyclerView";

    @Override
    protected PullToRefreshRecycleView createViewInstance(ThemedReactContext reactContext) {
        // Each view starts with refreshing disabled, so getDiffCount is 0 and React indices equal
        // adapter positions until refreshMode changes it. It also gets a vertical linear layout
        // and its own RecyclerAdapter, which the child and command methods below cast to.
        PullToRefreshRecycleView view = new PullToRefreshRecycleView(reactContext, true);
        view.setMode(PullToRefreshBase.Mode.DISABLED);
        view.getRefreshableView().setLayoutManager(new ExLinearLayoutManager(reactContext, LinearLayoutManager.VERTICAL, false));
        view.getRefreshableView().setAdapter(new RecyclerAdapter());
        return view;
    }

    @Override
    public void updateExtraData(PullToRefreshRecycleView root, Object extraData) {
        super.updateExtraData(root, extraData);
        L.v("extraData==========> "+extraData);
    }

    @Override
    public void addView(PullToRefreshRecycleView parent, View child, int index) {
        // Header and footer containers do not go into the adapter, so they take no item position.
        if (child instanceof PullRefreshHeaderContainerView) {
            parent.setHeaderCustomView(child);
        } else if (child instanceof PullRefreshFooterContainerView) {
            PullRefreshFooterContainerView footerView = (PullRefreshFooterContainerView) child;
            parent.setFooterCustomView(footerView);
            if (footerView.getCustomFooterEndView() != null) {
                parent.setFooterEndCustomView(footerView.getCustomFooterEndView());
            }
        } else {
            // Shifts past the header and footer slots; with mode BOTH, React index 5 lands at
            // adapter position 3.
            RecyclerAdapter adapter = (RecyclerAdapter) parent.getRefreshableView().getAdapter();
            adapter.addView(child, index - getDiffCount(parent));
            parent.refreshViewforceLayout();
        }
    }

    /**
     * Counts the header and footer slots the current mode adds ahead of the items: BOTH gives 2,
     * PULL_FROM_START or PULL_FROM_END gives 1, and any other mode gives 0. Index maths in this
     * class goes through it, so changing the mode between adding and removing children shifts
     * every later index.
     */
    private int getDiffCount(PullToRefreshRecycleView parent) {
        int diff = 0;
        if (parent.getMode() == PullToRefreshBase.Mode.BOTH) {
            diff = 2;
        } else if (parent.getMode() == PullToRefreshBase.Mode.PULL_FROM_START
                || parent.getMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            diff = 1;
        }
        return diff;
    }

    /**
     * Overrides the bulk add so it only logs, and no view is inserted here.
     */
    @Override
    public void addViews(PullToRefreshRecycleView parent, List<View> views) {
        L.v("RecyclerViewManager=================> addViews");
    }

    /**
     * 获取子视图个数
     */
    @Override
    public int getChildCount(PullToRefreshRecycleView parent) {
        // Adds the slot count to the adapter's item count so the reported count matches the index
        // space used by addView and getChildAt.
        return parent.getRefreshableView().getAdapter().getItemCount() + getDiffCount(parent);
    }

    @Override
    public View getChildAt(PullToRefreshRecycleView parent, int index) {
        // With a header slot, index 0 is the parent's first child, the header.
        if (index == 0 && (parent.getMode() == PullToRefreshBase.Mode.BOTH
                || parent.getMode() == PullToRefreshBase.Mode.PULL_FROM_START)) {
            return parent.getChildAt(0);
        }
        // The footer takes the slot after the header's, or slot 0 when pulling from the end only.
        if (index == getDiffCount(parent) - 1 && (parent.getMode() == PullToRefreshBase.Mode.BOTH
                || parent.getMode() == PullToRefreshBase.Mode.PULL_FROM_END)) {
            return parent.getChildAt(parent.getChildCount() - 1);
        }
        // Any other index is an item; with PULL_FROM_START, index 3 returns adapter item 2.
        RecyclerAdapter adapter = (RecyclerAdapter) parent.getRefreshableView().getAdapter();
        return adapter.getItemView(index - getDiffCount(parent));
    }

    @Override
    public void removeViewAt(PullToRefreshRecycleView parent, int index) {
        RecyclerAdapter adapter = (RecyclerAdapter) parent.getRefreshableView().getAdapter();
        // Uses the same slot offset as addView, so the mode must match the one in effect when the
        // child was added.
        adapter.removeViewAt(index - getDiffCount(parent));
        parent.refreshViewforceLayout();
    }

    @Override
    public void removeView(PullToRefreshRecycleView parent, View child) {
        RecyclerAdapter adapter = (RecyclerAdapter) parent.getRefreshableView().getAdapter();
        // Removes by identity rather than by index, so the slot offset is not needed here.
        adapter.getViewList().remove(child);
        if (child != null && child.getParent() != null) {
            // Stops scrolling before the child is detached from whatever parent currently holds
            // it.
            parent.getRefreshableView().stopScroll();
            ((ViewGroup) child.getParent()).removeView(child);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void removeAllViews(PullToRefreshRecycleView parent) {
        // Only the adapter's item list is cleared, so any header and footer views set through
        // addView stay on the parent.
        RecyclerAdapter adapter = (RecyclerAdapter) parent.getRefreshableView().getAdapter();
        adapter.getViewList().clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void addEventEmitters(final ThemedReactContext reactContext, final PullToRefreshRecycleView view) {
        // Every scroll-state change and scroll step becomes an event tagged with this view's id.
        view.getRefreshableView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().
                        dispatchEvent(new ScrollStateChangedEvent(view.getId(), newState));
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The absolute offset is only known from an ExLinearLayoutManager; with another
                // layout manager JS receives y as 0.
                int scrollY = 0;
                if (recyclerView.getLayoutManager() instanceof ExLinearLayoutManager) {
                    scrollY = ((ExLinearLayoutManager)recyclerView.getLayoutManager()).getScrollY();
                }

                reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().
                        dispatchEvent(new ScrolledEvent(view.getId(), dx, dy, scrollY));
            }
        });
        //增加事件提供
        view.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<CustomRecyclerView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<CustomRecyclerView> refreshView
                    , PullToRefreshBase.State event, PullToRefreshBase.Mode direction) {

                // The current mode can be null, in which case the event carries a null mode.
                String pullMode = refreshView.getCurrentMode() != null ? refreshView.getCurrentMode().name() : null;
                reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().
                        dispatchEvent(new PullEvent(view.getId(), event.name(), pullMode));
            }
        });
        // A pull from the top and a pull from the bottom reach JS as two separate events.
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<CustomRecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<CustomRecyclerView> refreshView) {
                reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().
                        dispatchEvent(new PullDownToRefreshEvent(view.getId()));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<CustomRecyclerView> refreshView) {
                reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().
                        dispatchEvent(new PullUpToRefreshEvent(view.getId()));
            }
        });
        view.setOnLastItemVisibleListener(new PullToRefreshRecycleView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().
                        dispatchEvent(new LastItemVisibleEvent(view.getId()));
            }
        });
    }

    /**
     * 添加自定义事件
     */
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Each event's EVENT_NAME is tied here to the JS prop that receives it, so the name in an
        // Event class must match its key here.
        return MapBuilder.<String, Object>builder()
                .put(PullEvent.EVENT_NAME,
                        MapBuilder.of("registrationName", "onPullEvent"))
                .put(PullDownToRefreshEvent.EVENT_NAME,
                        MapBuilder.of("registrationName", "onPullDownToRefresh"))
                .put(PullUpToRefreshEvent.EVENT_NAME,
                        MapBuilder.of("registrationName", "onPullUpToRefresh"))
                .put(LastItemVisibleEvent.EVENT_NAME,
                        MapBuilder.of("registrationName", "onLastItemVisible"))
                .put(ScrollStateChangedEvent.EVENT_NAME,
                        MapBuilder.of("registrationName", "onScrollStateChanged"))
                .put(ScrolledEvent.EVENT_NAME,
                        MapBuilder.of("registrationName", "onScrolled"))
                .build();
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        MapBuilder.Builder<String, Integer> builder = MapBuilder.    //通过dispatchViewManagerCommand 可以直接来调用View的命令，而接受地址可以在代理实现的getCommandsMap结构中找到
                <String, Integer>builder();
        // These string names are what JS passes to dispatchViewManagerCommand; the mapped ids
        // select the receiveCommand branch.
        builder.put("onRefreshComplete", COMMAND_ON_REFRESH_COMPLETE)
                .put("onLoadMoreComplete", COMMAND_ON_LOAD_MORE_COMPLETE)
                .put("onLoadMoreCompleteAndNoData", COMMAND_ON_LOAD_MORE_COMPLETE_AND_NO_DATA)
                .put("notifyDataSetChanged", COMMAND_NOTIFY_DATA_SET_CHANGED)
                .put("setTopRefreshing", COMMAND_SET_TOP_REFRESHING)
                .put("smoothScrollToPositionFromTop", COMMAND_SMOOTH_SCROLL_TO_POSITION_FROM_TOP)
                .put("scrollBy", COMMAND_SCROLL_BY)
                .put("forceLayout", COMMAND_FORCE_LAYOUT)
                .put("smoothToTop",COMMAND_SMOOTH_TO_TOP);
        return builder.build();
    }

    @Override
    public void receiveCommand(
            PullToRefreshRecycleView view,
            int commandType,
            ReadableArray args) {
        // An id matching no case is ignored without error.
        switch (commandType) {
            case COMMAND_ON_REFRESH_COMPLETE:
                view.onRefreshComplete();
                break;
            case COMMAND_FORCE_LAYOUT:
                view.getRefreshableView().forceLayout();
                break;
            case COMMAND_SCROLL_BY: {
                // Arguments are [x, y] in pixels, and a missing value stays 0; for example [0,
                // 300] scrolls down 300 and [] scrolls nowhere.
                int x = 0;
                int y = 0;
                if (args != null) {
                    if (args.size() > 0) {
                        x = args.getInt(0);
                        if (args.size() > 1) {
                            y = args.getInt(1);
                        }
                    }
                }
                view.getRefreshableView().scrollBy(x, y);
                break;
            }
            case COMMAND_SET_TOP_REFRESHING:
                view.setTopRefreshing();
                break;
            case COMMAND_SMOOTH_SCROLL_TO_POSITION_FROM_TOP: {
                // Arguments are [position, offset, isSmooth] with defaults 0, 0 and true; for
                // example [10, 50, false] jumps to item 10 placed 50 from the top, with no
                // animation.
                int position = 0;
                int offset = 0;
                boolean isSmooth = true;
                if (args != null && args.size() > 0) {
                    position = args.getInt(0);
                    if (args.size() > 1) {
                        offset = args.getInt(1);
                    }
                    if (args.size() > 2) {
                        isSmooth = args.getBoolean(2);
                    }
                }
                CustomRecyclerView recyclerView = view.getRefreshableView();
                if (isSmooth) {
                    recyclerView.smoothScrollToPositionFromTop(position, offset);
                } else {
                    // A direct jump is followed by forceLayout, which the animated branch does not
                    // call.
                    recyclerView.scrollToPositionWithOffset(position, offset);
                    recyclerView.forceLayout();
                }
                break;
            }
            case COMMAND_NOTIFY_DATA_SET_CHANGED:
                // Rebinds all items, for example after a child view's content changed in place.
                RecyclerAdapter adapter = (RecyclerAdapter) view.getRefreshableView().getAdapter();
                adapter.notifyDataSetChanged();
                break;

            case COMMAND_ON_LOAD_MORE_COMPLETE:
                view.onLoadMoreComplete();
                break;
            case COMMAND_ON_LOAD_MORE_COMPLETE_AND_NO_DATA:
                view.onLoadMoreCompleteAndNoData();
                break;
            case COMMAND_SMOOTH_TO_TOP:
                // Position 0 is the first adapter item; header and footer slots are not counted
                // here.
                view.getRefreshableView().smoothScrollToPosition(0);
                break;
        }
    }

    /**
     * 列表在内容发生了变化之后，是否重新排版
     */
    @ReactProp(name = "isReRequestLayout", defaultBoolean = false)
    public void setIsReRequestLayout(PullToRefreshRecycleView view, boolean isReRequestLayout) {
        view.setReReactRequestLayout(isReRequestLayout);
    }

    @ReactProp(name = "useRefreshViewDefault", defaultBoolean = true)
    public void setUseRefreshViewDefault(PullToRefreshRecycleView view, boolean defValue) {
        view.setReactUseRefreshViewDefault(defValue);
    }

    @ReactProp(name = "reciprocalCount", defaultInt = 1)
    public void setReciprocalCount(PullToRefreshRecycleView view, int count) {
        view.setReciprocalCount(count);
    }

    @ReactProp(name = "refreshMode")
    public void setRefreshMode(PullToRefreshRecycleView view, String mode) {
        // A null or empty value leaves the current mode unchanged. Any other string must match a
        // Mode constant name exactly, because valueOf throws for unknown names. A new mode changes
        // getDiffCount and so the child index offset.
        if (!TextUtils.isEmpty(mode)) {
            view.setMode(PullToRefreshBase.Mode.valueOf(mode));
        }
    }

    @ReactProp(name = "layoutManager")
    public void setLayoutManager(PullToRefreshRecycleView view, ReadableMap map) {
        if (map != null) {
            // Reads orientation and spanCount before checking type, so the map must carry all
            // three keys even for a list.
            String type = map.getString("type");
            int orientation = map.getInt("orientation");
            int spanCount = map.getInt("spanCount");
            // The type match ignores case, and an unrecognised type keeps the current layout
            // manager.
            if ("list".equalsIgnoreCase(type)) {
                view.getRefreshableView().setLayoutManager(new ExLinearLayoutManager(view.getContext(), orientation, false));
            } else if ("grid".equalsIgnoreCase(type)) {
                view.getRefreshableView().setLayoutManager(new ExGridLayoutManager(view.getContext(), spanCount, orientation, false));
            } else if ("waterflow".equalsIgnoreCase(type)) {
                view.getRefreshableView().setLayoutManager(new ExStaggeredGridLayoutManager(spanCount, orientation));
            }
            // Reapplies the offset-tracking flag last set through isComputeOffset together with
            // the new layout manager.
            view.setIsComputeOffset(mIsComputeOffset);
        }
    }

    /**
     * 是否统计列表滑动偏移量
     */
    @ReactProp(name = "isComputeOffset", defaultBoolean = false)
    public void setIsComputeOffset(final PullToRefreshRecycleView view, boolean isComputeOffset) {
        // Stored on the manager as well, so setLayoutManager can apply the same value later.
        mIsComputeOffset = isComputeOffset;
        view.setIsComputeOffset(mIsComputeOffset);
        L.d("isComputeOffset = " + mIsComputeOffset);
    }
}

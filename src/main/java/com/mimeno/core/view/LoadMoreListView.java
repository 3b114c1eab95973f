/*
 * A ListView that asks a LoadMoreListener for more data when the user stops scrolling at the
 * bottom, showing a footer view while loading. onScroll records the last visible position and the
 * item count, and onScrollStateChanged compares them once scrolling goes idle. The loading flag
 * then blocks further requests until setNoMore reports the result.
 */
package com.mimeno.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mimeno.core.util.Logger;
import com.mimeno.core.util.ResourceUtils;

/***
 * 实现滚动加载更多数据。 使用方法： 在需要的Activity中将ListView的实例改为com.mimeno.core.view.LoadMoreListView，并傍定事件即可。
 * 
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	private static final String TAG = Logger.makeTag("LoadMoreListView");

	private Context mContext;

	private View footer;
	private LoadMoreListener listener;

	private int totalItemCount;// 总数量
	private int lastVisibleItem;// 最后的可视项索引
	private boolean loading;
	private boolean noMore;
	private int footerHeight;

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LoadMoreListView(Context context) {
		super(context);
		init();
	}

	private void init() {
		mContext = getContext();
		setOnScrollListener(this);

		addFooter();
	}

	/**
	 * The footer is measured once with unspecified specs so its height is known for collapsing it
	 * later; it is added hidden.
	 */
	private void addFooter() {
		footer = ResourceUtils.inflateView(mContext, "my_list_view_footer", (ViewGroup) null);
		footer.measure(0, 0);
		footerHeight = footer.getMeasuredHeight();
		addFooterView(footer);
		footer.setVisibility(View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (noMore) {
			return;
		}
		if (loading) {
			return;
		}
		// Counts include the footer. For example, first item 10 plus 5 visible gives 15, which
		// equals a total of 15 only when the end is on screen and the list has stopped.
		if (totalItemCount == lastVisibleItem && scrollState == SCROLL_STATE_IDLE) {
			loading = true;
			footer.setVisibility(View.VISIBLE);
			footer.setPadding(0, 0, 0, 0);
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	/**
	 * Must be called after each load: it clears loading so the next reach to the end can fire
	 * again. Passing true hides the footer and collapses it with a negative top padding equal to
	 * its height.
	 */
	public void setNoMore(boolean noMore) {
		loading = false;
		this.noMore = noMore;
		if (noMore) {
			footer.setVisibility(View.GONE);
			footer.setPadding(0, -footerHeight, 0, 0);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	public void setLoadMoreListener(LoadMoreListener l) {
		this.listener = l;
	}

	public interface LoadMoreListener {
		void onLoadMore();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A new adapter clears noMore so that loading can start again for the new data.
		noMore = false;
		footer.setVisibility(View.GONE);
		super.setAdapter(adapter);
	}
}

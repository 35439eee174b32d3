/*
 * Drives the refresh widgets inside a Robolectric activity with synthetic touch events and footer
 * clicks, then checks callback counts, scroll offsets and footer visibility. Every test builds a
 * fresh widget and gives it a fixed size with show. It then drags with drag and advances the
 * paused main looper with idle, so spring-back animations finish before offsets are read. Counter
 * and Delegate only count calls, so each assertion is about how often the widget asked for a
 * refresh or a load.
 */
package com.evlevio.myctu.tca.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.lib.pulltorefresh.PullToRefreshBase;
import com.evlevio.myctu.tca.widgets.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Refresh and load-more states of the list screens: the pull header of PullToRefreshListView (a
 * refresh starts only from a pull past the header and ends with onRefreshComplete), its load-more
 * footer (one load at a time, retry after an error, nothing after the last page), and the same two
 * jobs in DefineBGARefreshLayout around a RecyclerView.
 */
@RunWith(RobolectricTestRunner.class)
public class PullRefreshViewsTest {

	/**
	 * A fixed size makes measure and layout the same on every run, so how many rows fit and
	 * whether the footer is on screen do not vary.
	 */
	private static final int WIDTH = 320;
	private static final int HEIGHT = 480;

	private Activity activity;
	/**
	 * Kept across touch calls so every MOVE and UP event of a gesture carries the time of its own
	 * ACTION_DOWN.
	 */
	private long downTime;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private void layout(View view) {
		// EXACTLY specs force 320 by 480 whatever the view's own layout params ask for.
		view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, WIDTH, HEIGHT);
	}

	private void show(View view) {
		// Attaching gives the view a window and parent. Layout is then run by hand, so no frame
		// has to pass before the test touches it.
		activity.setContentView(view, new ViewGroup.LayoutParams(WIDTH, HEIGHT));
		layout(view);
	}

	private void touch(View view, int action, float y) {
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = SystemClock.uptimeMillis();
		}
		// Sent at the horizontal centre straight to the view, bypassing the window. The event is
		// recycled because obtain takes it from a shared pool.
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, WIDTH / 2f, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A finger drag from fromY by distance px (down when positive), then let go. */
	private void drag(View view, float fromY, float distance) {
		touch(view, MotionEvent.ACTION_DOWN, fromY);
		// The distance is split into ten even moves: drag(view, 20, 400) moves to 60, 100, …, 420,
		// then lifts at 420, so the widget sees a gradual pull.
		int steps = 10;
		for (int i = 1; i <= steps; i++) {
			touch(view, MotionEvent.ACTION_MOVE, fromY + distance * i / steps);
		}
		touch(view, MotionEvent.ACTION_UP, fromY + distance);
	}

	private void idle(long ms) {
		// The paused looper runs posted work and animations only as its clock advances. idleFor
		// moves the clock and runs whatever falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private PullToRefreshListView listWithRows(int rows) {
		PullToRefreshListView view = new PullToRefreshListView(activity);
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < rows; i++) {
			items.add("row " + i);
		}
		// The adapter goes on the inner ListView from getRefreshableView, not on the wrapper.
		view.getRefreshableView().setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
		return view;
	}

	private static class Counter implements PullToRefreshBase.OnRefreshListener, PullToRefreshBase.OnMoreListener {
		int refreshes;
		int loads;

		@Override
		public void onRefresh() {
			refreshes++;
		}

		@Override
		public void onMore() {
			loads++;
		}
	}

	@Test
	public void pullPastTheHeaderRefreshesOnceUntilComplete() {
		PullToRefreshListView view = listWithRows(30);
		Counter counter = new Counter();
		view.setOnRefreshListener(counter);
		show(view);

		// The start at y=20 begins at the top rows. The listener fires during the gesture itself,
		// before any idle.
		drag(view, 20, 400);
		assertEquals(1, counter.refreshes);
		idle(500);
		// A negative scrollY means the content is shifted down with the header in view.
		assertTrue("the header stays open while refreshing", view.getScrollY() < 0);

		// A second pull while the first refresh runs starts nothing.
		drag(view, 20, 400);
		assertEquals(1, counter.refreshes);

		view.onRefreshComplete();
		idle(500);
		// After onRefreshComplete the header scrolls back to 0, and only then does a new pull
		// count as a second refresh.
		assertEquals(0, view.getScrollY());

		drag(view, 20, 400);
		assertEquals(2, counter.refreshes);
	}

	@Test
	public void shortPullSpringsBackWithoutRefresh() {
		PullToRefreshListView view = listWithRows(30);
		Counter counter = new Counter();
		view.setOnRefreshListener(counter);
		show(view);

		// 60 px is too short a pull: the header springs back to 0 within 500 ms and no refresh
		// fires.
		drag(view, 20, 60);
		idle(500);
		assertEquals(0, counter.refreshes);
		assertEquals(0, view.getScrollY());
	}

	@Test
	public void pullDownOnlyFromTheTopOfTheList() {
		PullToRefreshListView view = listWithRows(60);
		Counter counter = new Counter();
		view.setOnRefreshListener(counter);
		show(view);
		ListView list = view.getRefreshableView();
		// The list is moved away from its first row and laid out again, so the drag starts
		// mid-list.
		list.setSelection(30);
		layout(view);

		drag(view, 20, 400);
		assertEquals(0, counter.refreshes);
	}

	@Test
	public void loadMoreRunsOneAtATimeRetriesAfterErrorAndStopsAtTheEnd() {
		// Three rows leave the footer on screen, which counts as reaching the end of the list.
		PullToRefreshListView view = listWithRows(3);
		Counter counter = new Counter();
		view.setOnMoreListener(counter);
		show(view);
		// The load fires from show alone, with no touch, because the first layout already has the
		// footer on screen.
		assertEquals(1, counter.loads);
		assertEquals(PullToRefreshListView.MORE_ING, view.moreStatus);

		ListView list = view.getRefreshableView();
		// The footer is the ListView's last child, and its first child is the clickable layout
		// that holds the more text.
		View footer = list.getChildAt(list.getChildCount() - 1);
		View footerLayout = ((ViewGroup) footer).getChildAt(0);
		TextView more = (TextView) footerLayout.findViewById(R.id.pull_refresh_more);

		footerLayout.performClick();
		assertEquals("no second load while one runs", 1, counter.loads);

		// After MORE_ERROR the footer shows the error text and takes clicks again, so a click
		// starts a second load.
		view.onMoreRefreshComplete(PullToRefreshListView.MORE_ERROR);
		assertEquals(activity.getString(R.string.pull_to_refresh_error), more.getText().toString());
		assertEquals(View.VISIBLE, more.getVisibility());
		footerLayout.performClick();
		assertEquals(2, counter.loads);

		// MORE_NOT_HAVE hides the footer layout, and clicks on it no longer load.
		view.onMoreRefreshComplete(PullToRefreshListView.MORE_NOT_HAVE);
		assertEquals(View.GONE, footerLayout.getVisibility());
		footerLayout.performClick();
		assertEquals(2, counter.loads);
	}

	private static class Delegate implements BGARefreshLayout.BGARefreshLayoutDelegate {
		int refreshes;
		int loads;
		/**
		 * Returned from onBGARefreshLayoutBeginLoadingMore. When false, the footer stays hidden
		 * and the next drag asks again.
		 */
		boolean acceptLoad = true;

		@Override
		public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
			refreshes++;
		}

		@Override
		public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
			loads++;
			return acceptLoad;
		}
	}

	private static class RowsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private final List<String> rows;

		RowsAdapter(List<String> rows) {
			this.rows = rows;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			TextView text = new TextView(parent.getContext());
			// Each row is 40 px, so 30 rows (1200 px) overflow the 480 px view, while 3 rows (120
			// px) leave it at its end.
			text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
			return new RecyclerView.ViewHolder(text) {
			};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			((TextView) holder.itemView).setText(rows.get(position));
		}

		@Override
		public int getItemCount() {
			return rows.size();
		}
	}

	private DefineBGARefreshLayout refreshLayout(Delegate delegate, DefineBAGRefreshWithLoadView holder, int rows) {
		DefineBGARefreshLayout layout = new DefineBGARefreshLayout(activity);
		RecyclerView recyclerView = new RecyclerView(activity);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		// An array of rows nulls; only the row count matters.
		recyclerView.setAdapter(new RowsAdapter(new ArrayList<String>(Arrays.asList(new String[rows]))));
		layout.addView(recyclerView);
		layout.setDelegate(delegate);
		// One holder serves as both the refresh header and the load-more view.
		layout.setRefreshViewHolder(holder);
		layout.setDefineBAGRefreshWithLoadView(holder);
		show(layout);
		return layout;
	}

	@Test
	public void bgaRefreshRunsOnceUntilEnded() {
		Delegate delegate = new Delegate();
		DefineBGARefreshLayout layout = refreshLayout(delegate, new DefineBAGRefreshWithLoadView(activity, true, true), 30);

		drag(layout, 20, 400);
		assertEquals(1, delegate.refreshes);
		// A beginRefreshing while a refresh runs does not call the delegate again.
		layout.beginRefreshing();
		assertEquals(1, delegate.refreshes);

		// endRefreshing resets the state at once, since the next beginRefreshing counts with no
		// idle between.
		layout.endRefreshing();
		layout.beginRefreshing();
		assertEquals(2, delegate.refreshes);
	}

	@Test
	public void bgaLoadMoreAtTheEndShowsFooterUntilEnded() {
		Delegate delegate = new Delegate();
		DefineBAGRefreshWithLoadView holder = new DefineBAGRefreshWithLoadView(activity, true, true);
		DefineBGARefreshLayout layout = refreshLayout(delegate, holder, 3);
		View footer = holder.getLoadMoreFooterView();
		assertEquals(View.GONE, footer.getVisibility());

		// A drag up on a list that is already at its end.
		drag(layout, 300, -200);
		assertEquals(1, delegate.loads);
		// The footer turns visible within the drag, before any idle.
		assertEquals(View.VISIBLE, footer.getVisibility());

		drag(layout, 300, -200);
		assertEquals("no second load while one runs", 1, delegate.loads);

		layout.endLoadingMore();
		// The footer hides only after the looper runs, so it is checked after idle.
		idle(500);
		assertEquals(View.GONE, footer.getVisibility());
		drag(layout, 300, -200);
		assertEquals(2, delegate.loads);
	}

	@Test
	public void bgaLoadMoreRefusedByDelegateShowsNoFooter() {
		Delegate delegate = new Delegate();
		delegate.acceptLoad = false;
		DefineBAGRefreshWithLoadView holder = new DefineBAGRefreshWithLoadView(activity, true, true);
		DefineBGARefreshLayout layout = refreshLayout(delegate, holder, 3);

		drag(layout, 300, -200);
		assertEquals(1, delegate.loads);
		// A refused load leaves the layout free, so the next drag asks the delegate again.
		assertFalse(holder.getLoadMoreFooterView().getVisibility() == View.VISIBLE);
		drag(layout, 300, -200);
		assertEquals(2, delegate.loads);
	}
}

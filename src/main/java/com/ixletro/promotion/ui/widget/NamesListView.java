/*
 * Shows a download counter that keeps ticking upward and a list of shuffled player names that
 * scrolls by itself while the device has a network connection. Names come from one line of an
 * asset file, and the counter starts from a value in shared preferences and is saved back there. A
 * connectivity receiver, registered on attach and unregistered on detach, starts scrolling.
 * Scrolling runs a repeating ValueAnimator for the counter and a background thread that posts
 * scroll or reload steps. The volatile interrupt flag and the worker reference are shared between
 * the UI thread and that thread, and they decide when the loop stops.
 */
package com.ixletro.promotion.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletro.promotion.R;
import com.ixletro.promotion.constant.Const;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class NamesListView extends FrameLayout {

	/**
	 * 两次滚动之间的间隔.
	 */
	private static final int TIME_INTERVAL = 300;
	
	private static final String CHARSET = "utf-8";
	private static final String NAMES_FILE = "player_names.dat";
	/**
	 * Separator passed to String.split. For example, "a#,#,#b#,#,#c" gives three names.
	 */
	private static final String SPLIT = "#,#,#";
	
	private int scrollDistance = 0; // 每次滚动的距离
	private final Random random = new Random();

	private ValueAnimator mAnimator;

	/**
	 * Fallback when no count is saved. initView uses the same number as the preferences default.
	 */
	int downloadCount = 625800;
	float value = 0;
	private List<String> dataList = new ArrayList<String>();
	/**
	 * Name count after the last shuffle. The scroll loop reloads when the last visible row reaches
	 * size - 2.
	 */
	private int size = 0;
	private String suffix = " 正在进入游戏中... ";
	private String count_suffix = " 人已下载游戏 ";
	private ListView listView;
	private View lastRowView;
	private TextView countView;
	private MyAdapter myAdapter;
	/**
	 * Starts true, meaning not scrolling. startScroll clears it, and the receiver or detach sets
	 * it again.
	 */
	private volatile boolean interrupt = true;
	/**
	 * Only the thread stored here keeps looping, so starting a new one makes an older one leave
	 * its loop at its next check.
	 */
	private volatile Thread worker;
	Context context;
	
	/**
	 * The last animator value and the last value that was counted. The counter grows by one
	 * whenever the two differ.
	 */
	int animatedValue = 0, countedValue = 0;

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}

	/**
	 * Tracks the list's scroll state so a new smooth scroll is posted only while the list is idle.
	 */
	private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			mScrollState = scrollState;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

	public NamesListView (Context context) {
		super(context);
		initView();
	}

	public NamesListView (Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Returns false for every touch, so neither this view nor the list reacts to the user.
	 * Scrolling happens only through the posted steps.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return false;
	}

	private void initView() {
		try {
			
			context = getContext();
			downloadCount = Const.ROOT_CONTEXT.getSharedPreferences("MAIN", Context.MODE_PRIVATE).getInt("key_download_count", 625800);
			
			// Animates 0 to 9. Because countedValue starts at 0, the first pass adds 9 to the
			// counter and each later pass adds up to 10.
			mAnimator = ValueAnimator.ofInt(0, 9);
			mAnimator.setDuration(5000);
			mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					animatedValue = (Integer)animation.getAnimatedValue();
					if(countedValue != animatedValue) {
						downloadCount++;
						countView.setText(downloadCount + count_suffix);
						countedValue = animatedValue;
					}
				}
			});
			
		
		
			
			mAnimator.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					// animatedValue resets but countedValue keeps its last value, so the first update of the
					// new pass also counts. The next pass lasts 5000, 8000 or 11000 ms, since
					// nextInt(3) is 0 to 2.
					value = 0;
					animatedValue = 0;
					mAnimator.setDuration(random.nextInt(3) * 3000 +5000);
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					
				}
			});
			// Repeats until end is called, which happens on detach or when the network drops.
			mAnimator.setRepeatCount(ValueAnimator.INFINITE);
			
			
			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
			suffix = getResources().getString(R.string.text_game_player_enter);
			count_suffix = getResources().getString(R.string.game_download_count);
			View contentView = inflate(context, R.layout.names_list_layout, this);
			countView = (TextView) contentView
					.findViewById(R.id.game_count_view);
			countView.setText(downloadCount + count_suffix);

			listView = (ListView) contentView.findViewById(R.id.mames_list_view);
			
			listView.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
			listView.setDividerHeight(0);
			listView.setDivider(null);
			listView.setVerticalScrollBarEnabled(false);
			
			listView.setOnScrollListener(onScrollListener);
			myAdapter = new MyAdapter();
			listView.setAdapter(myAdapter);
			
			loadData();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads only the first line of the asset and appends its names to dataList. When the list
	 * holds more than one name, it shuffles the whole list, then updates size and refreshes the
	 * list. It is called once from initView and again from the scroll loop, so each call appends
	 * another copy of the names.
	 */
	private void loadData() {
		InputStream is = null;
		BufferedReader reader = null;
		try {
			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
			
			is = context.getResources().getAssets().open(NAMES_FILE);
			reader = new BufferedReader(new InputStreamReader(is, CHARSET));
			
			String names = reader.readLine();
			if (!TextUtils.isEmpty(names)) {
				dataList.addAll(Arrays.asList(names.split(SPLIT)));
				final Random _random = new Random();
				if (dataList.size() > 1) {
					// 随机打乱名字顺序
					Collections.shuffle(dataList, _random);
					size = dataList.size();
					myAdapter.notifyDataSetChanged();

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			// Whenever reader exists, the stream was opened too, so both are closed here. An
			// IOException while closing is ignored.
			if (reader != null) {
				try {
					reader.close();
					is.close();
				} catch (IOException e) {

				}
			}
		}

	}

	public class MyAdapter extends BaseAdapter implements OnClickListener {

		@Override
		public void onClick(View v) {
		}

		@Override
		public int getCount() {

			return dataList.size();
		}

		@Override
		public String getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				Context context = parent.getContext();
				String item = getItem(position);
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.name_layout, parent, false);
				}
				((TextView) convertView).setText(item + suffix);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Keeps the last bound row so the scroll thread can take its height while scrollDistance is
			// still 0.
			NamesListView.this.lastRowView = convertView;
			return convertView;
		}
	}

	/**
	 * The flag stops the worker loop and end halts the counter before the receiver is
	 * unregistered. commit writes the count synchronously, so the next view starts from it.
	 */
	protected void onDetachedFromWindow() {
		interrupt = true;
		mAnimator.end();
		super.onDetachedFromWindow();
		// Pairs with the registration in onAttachedToWindow.
		context.unregisterReceiver(myReceiver);
		Const.ROOT_CONTEXT.getSharedPreferences("MAIN", Context.MODE_PRIVATE).edit().putInt("key_download_count", downloadCount).commit();
	}

	// 网络变化时启动或停止滚动
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();
			// Connected: makes the view visible and starts scrolling only if it is not already
			// running, so repeated broadcasts do not start extra threads.
			if (activeNetInfo != null && activeNetInfo.isConnected()) {
				NamesListView.this.setVisibility(View.VISIBLE);
				if (interrupt == true) {
					startScroll();
				}
			} else {
				// Disconnected: the worker leaves its loop after its current sleep, and the view
				// stays visible.
				interrupt = true;
				mAnimator.end();
			}
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		context.registerReceiver(myReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
		if (interrupt == false && dataList.size() > 1) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();
			if (activeNetInfo != null && activeNetInfo.isConnected()) {
				startScroll();
			}
		}
		getMoveDistance();
	}

	private void getMoveDistance() {
		try {
			// Children have a height only after layout, so this can leave scrollDistance at 0 and the
			// thread then uses the last bound row.
			View item = listView.getChildAt(0);
			if (item != null) {
				scrollDistance = item.getMeasuredHeight();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Clears the flag and starts the counter, then starts a thread that waits 5000 ms before its
	 * first step. Each step sleeps 300, 600 or 900 ms, that is (nextInt(3) + 1) * 300. The list
	 * work goes through post, so loadData and smoothScrollBy run on the UI thread.
	 */
	private void startScroll() {
		interrupt = false;
		mAnimator.start();

		worker = new Thread(new Runnable() {

			@Override
			public void run() {

				try {

					System.setProperty("java.util.Arrays.useLegacyMergeSort",
							"true");

					Thread.sleep(5000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				// Falls back to the last bound row's height when getMoveDistance found no laid-out
				// child.
				if (scrollDistance == 0) {
					try {
						scrollDistance = lastRowView.getHeight();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				while (!interrupt && worker == Thread.currentThread()) {
					try {
						Thread.sleep((random.nextInt(3) + 1) * TIME_INTERVAL);// 下一次滚动时间
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					int position = listView.getLastVisiblePosition();

					// Within the last two rows, more names are appended on the UI thread and the
					// loop goes on scrolling through them.
					if (position >= size - 2) {
						post(new Runnable() {
							public void run() {
								loadData();
							}
						});
					} else {
						post(new Runnable() {
							public void run() {
								if (listView != null
										&& mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
									// Scrolls one row height over 800 ms. If the list is still
									// moving, the step is dropped rather than queued.
									listView.smoothScrollBy(scrollDistance, 800);
								}
							}
						});
					}
				}

			}
		});
		worker.start();
	}
}

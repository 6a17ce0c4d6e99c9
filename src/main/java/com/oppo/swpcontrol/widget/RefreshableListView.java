/*
 * Tracks a pull through four states. ACTION_DOWN, or the first ACTION_MOVE while firstItemIndex is
 * 0, records the start y. Each move turns a third of the distance pulled into header padding and a
 * PULL or RELEASE state. Lifting the finger either starts REFRESHING and calls onRefresh, or
 * resets to DONE. While REFRESHING, or with no listener set, touches pass straight to ListView.
 * The owner must keep firstItemIndex current, because nothing here updates it.
 */
package com.oppo.swpcontrol.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Pull-to-refresh list: when the list is at its top, pulling down shows a header; releasing it
 * far enough calls the OnRefreshListener and keeps the header in the REFRESHING state (2) until
 * onRefreshComplete.
 */
public class RefreshableListView extends ListView {
	public interface OnRefreshListener {
		void onRefresh();
	}

	public static final int PULL_TO_REFRESH = 0;
	public static final int RELEASE_TO_REFRESH = 1;
	public static final int REFRESHING = 2;
	public static final int DONE = 3;

	private static final int RATIO = 3;

	private final TextView headView;
	private final int headHeight;
	private OnRefreshListener refreshListener;
	private int state = DONE;
	private int firstItemIndex;
	private boolean isRecorded;
	private float startY;

	public RefreshableListView(Context context) {
		this(context, null);
	}

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = new TextView(context);
		headView.setGravity(Gravity.CENTER);
		// Measured unconstrained so headHeight is known before layout; the negative top padding
		// then hides the header above the first row.
		headView.measure(0, 0);
		headHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headHeight, 0, 0);
		// Not selectable, so taps on the header give no item click.
		addHeaderView(headView, null, false);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/** Index of the first visible row, given by the owner's scroll listener. */
	public void setFirstItemIndex(int index) {
		firstItemIndex = index;
	}

	public void onRefreshComplete() {
		changeRefreshState(DONE);
	}

	/** Puts the header in one of the states PULL_TO_REFRESH .. DONE. */
	public void changeRefreshState(int newState) {
		state = newState;
		switch (state) {
		case PULL_TO_REFRESH:
			headView.setText("Pull down to refresh");
			break;
		case RELEASE_TO_REFRESH:
			headView.setText("Release to refresh");
			break;
		case REFRESHING:
			headView.setText("Refreshing...");
			// Zero padding keeps the header fully shown while the refresh runs.
			headView.setPadding(0, 0, 0, 0);
			break;
		default:
			headView.setText("");
			// Any state not listed above, DONE included, hides the header again.
			headView.setPadding(0, -headHeight, 0, 0);
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshListener != null && state != REFRESHING) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (firstItemIndex == 0) {
					isRecorded = true;
					startY = event.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!isRecorded && firstItemIndex == 0) {
					isRecorded = true;
					startY = event.getY();
				}
				if (isRecorded) {
					// The pull is a third of the finger distance: 180 px down with headHeight 50
					// gives 60, which means RELEASE_TO_REFRESH and a top padding of 10.
					int pulled = (int) ((event.getY() - startY) / RATIO);
					// Pushing back above the start keeps the last state and padding.
					if (pulled > 0) {
						changeRefreshState(pulled >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
						headView.setPadding(0, pulled - headHeight, 0, 0);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (state == RELEASE_TO_REFRESH) {
					changeRefreshState(REFRESHING);
					refreshListener.onRefresh();
				} else if (state == PULL_TO_REFRESH) {
					changeRefreshState(DONE);
				}
				isRecorded = false;
				break;
			}
		}
		return super.onTouchEvent(event);
	}
}

package com.ixvevio.spsy.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * Pull-down-to-refresh around a content view.
 * <p>
 * Children: with two or more children the first one is the action view (the header with the
 * "pull to refresh" text), laid out just above the top edge and pulled into sight; the last one
 * is the content (usually a ScrollView). With one child that child is the content.
 * <p>
 * When the content is at its top, a downward drag pulls content and header down (at half the
 * finger's distance). Passing {@link #TOP_SHOW_HEIGHT} reports {@code onPullOut()}, going back
 * above it {@code onPullIn()}. Releasing beyond it snaps to TOP_SHOW_HEIGHT and reports
 * {@code onSnapToTop()}: if the listener then calls {@code setEnableStopInActionView(true)} the
 * header stays in sight until {@link #hideActionView()}, else it slides back.
 * {@code onShow()} / {@code onHide()} report the header coming into sight and being fully hidden.
 */
public class PullRefreshLayout extends FrameLayout {

	/** Pull distance (px) that triggers the action, and where the header stops while it runs. */
	public static int TOP_SHOW_HEIGHT = 120;

	/** Reports from the pull action: header shown / hidden, and the action triggered. */
	public interface OnPullListener {
		void onSnapToTop();

		void onShow();

		void onHide();
	}

	/** Reports the pull crossing TOP_SHOW_HEIGHT: out past it, or back in. */
	public interface OnPullStateListener {
		void onPullOut();

		void onPullIn();
	}

	private static final int ANIM_DURATION = 250;

	private OnPullListener mPullListener;
	private OnPullStateListener mStateListener;
	private boolean mEnableStopInActionView;

	private final int mTouchSlop;
	private final Scroller mScroller;
	private float mDownY;
	private float mLastY;
	private boolean mDragging;
	private int mOffset;          // current pull distance in px, >= 0
	private boolean mShown;       // header reported as shown
	private boolean mPastThreshold;

	public PullRefreshLayout(Context context) {
		this(context, null);
	}

	public PullRefreshLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// A movement shorter than the touch slop never counts as a drag.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScroller = new Scroller(context);
	}

	public void setOnActionPullListener(OnPullListener listener) {
		mPullListener = listener;
	}

	public void setOnPullStateChangeListener(OnPullStateListener listener) {
		mStateListener = listener;
	}

	/** true: after onSnapToTop the header stays at TOP_SHOW_HEIGHT until hideActionView(). */
	public void setEnableStopInActionView(boolean enable) {
		mEnableStopInActionView = enable;
	}

	/** Slides the header out of sight (the action has finished). */
	public void hideActionView() {
		animateTo(0);
	}

	private View getHeader() {
		return getChildCount() >= 2 ? getChildAt(0) : null;
	}

	private View getContent() {
		return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		View header = getHeader();
		if (header != null) {
			int h = header.getMeasuredHeight();
			// The header sits fully above the top padding, so at offset 0 it is out of sight and
			// at offset h it is fully shown.
			header.layout(getPaddingLeft(), getPaddingTop() - h,
					getPaddingLeft() + header.getMeasuredWidth(), getPaddingTop());
		}
		// The translation is reapplied after layout so that a pull in progress keeps its position.
		applyOffset();
	}

	private void applyOffset() {
		for (int i = 0; i < getChildCount(); i++) {
			// Header and content move by the same amount, so the header stays attached to the
			// content's top.
			getChildAt(i).setTranslationY(mOffset);
		}
	}

	private boolean contentCanScrollUp() {
		View content = getContent();
		return content != null && content.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled() || getContent() == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				mLastY = mDownY;
				mDragging = false;
				// A touch during the slide-back stops the slide and continues the drag from the
				// current offset.
				if (!mScroller.isFinished() && mOffset > 0) {
					mScroller.abortAnimation();
					mDragging = true;
				}
				break;
			case MotionEvent.ACTION_MOVE: {
				float dy = ev.getY() - mDownY;
				// Intercepts a downward drag past the slop only when the content is at its top, or
				// a drag either way once the header is out, so that it can be pushed back.
				if (!mDragging && ((dy > mTouchSlop && !contentCanScrollUp())
						|| (mOffset > 0 && Math.abs(dy) > mTouchSlop))) {
					mDragging = true;
					mLastY = ev.getY();
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				break;
		}
		// Returning true takes the gesture away from the child; the following events go to
		// onTouchEvent.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled() || getContent() == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				mLastY = mDownY;
				// Claims DOWN so that the rest of the gesture keeps arriving when no child took
				// it.
				return true;
			case MotionEvent.ACTION_MOVE: {
				float y = ev.getY();
				if (!mDragging) {
					if (y - mDownY > mTouchSlop && !contentCanScrollUp()) {
						mDragging = true;
						mLastY = y;
					}
					return true;
				}
				// The header moves half the finger's distance: a 240 px drag gives 120, the
				// default TOP_SHOW_HEIGHT.
				float dy = (y - mLastY) / 2f;
				mLastY = y;
				// Clamped so the offset never goes below 0.
				setOffset(Math.max(0, Math.round(mOffset + dy)));
				return true;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mDragging || mOffset > 0) {
					mDragging = false;
					release();
				}
				return true;
		}
		return super.onTouchEvent(ev);
	}

	private void release() {
		// A TOP_SHOW_HEIGHT of 0 or less never triggers the action.
		if (mOffset >= TOP_SHOW_HEIGHT && TOP_SHOW_HEIGHT > 0) {
			if (mPullListener != null) {
				// This runs before the target is chosen, so setEnableStopInActionView(true) called
				// here takes effect on this release.
				mPullListener.onSnapToTop();
			}
			animateTo(mEnableStopInActionView ? TOP_SHOW_HEIGHT : 0);
		} else {
			animateTo(0);
		}
	}

	private void setOffset(int offset) {
		// An unchanged offset sends no callbacks.
		if (offset == mOffset) {
			return;
		}
		mOffset = offset;
		applyOffset();
		// The order is onShow, then the threshold report, then onHide, so onPullIn arrives before
		// onHide on the way back.
		if (offset > 0 && !mShown) {
			mShown = true;
			if (mPullListener != null) {
				mPullListener.onShow();
			}
		}
		boolean past = offset >= TOP_SHOW_HEIGHT;
		if (past != mPastThreshold) {
			mPastThreshold = past;
			if (mStateListener != null) {
				if (past) {
					mStateListener.onPullOut();
				} else {
					mStateListener.onPullIn();
				}
			}
		}
		if (offset == 0 && mShown) {
			mShown = false;
			if (mPullListener != null) {
				mPullListener.onHide();
			}
		}
	}

	private void animateTo(int target) {
		// Any running slide is dropped; if the target equals the current offset, nothing moves and
		// nothing is reported.
		mScroller.abortAnimation();
		if (target == mOffset) {
			return;
		}
		mScroller.startScroll(0, mOffset, 0, target - mOffset, ANIM_DURATION);
		// Advances one step per frame through mStep.
		postOnAnimation(mStep);
	}

	private final Runnable mStep = new Runnable() {
		@Override
		public void run() {
			boolean more = mScroller.computeScrollOffset();
			setOffset(Math.max(0, mScroller.getCurrY()));
			if (more && !mScroller.isFinished()) {
				postOnAnimation(this);
			} else {
				// The last step lands exactly on the target.
				setOffset(Math.max(0, mScroller.getFinalY()));
			}
		}
	};
}

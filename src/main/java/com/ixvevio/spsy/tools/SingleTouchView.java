package com.ixvevio.spsy.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A sticker: draws one Bitmap, moved with a finger, scaled and rotated with the control handle
 * at its lower right corner. The view is meant to fill its parent (the picture or camera preview)
 * and draws the picture around a centre point inside it; touches outside the picture are left to
 * the views below, so several stickers can lie on one another.
 * <p>
 * While editable the frame and the control handle are drawn and the picture can be moved; when
 * not editable (for a snapshot or during a recording) only the picture is drawn and a tap gives
 * the normal click (the callers make it editable again there). A tap on the control handle
 * without dragging it is reported to {@link onViewClick} with MotionEvent.ACTION_UP (1).
 */
public class SingleTouchView extends View {

	/** Reports a tap on the control handle. Implement either form. */
	public interface onViewClick {
		/** x, y: the touch point in this view; type: MotionEvent.ACTION_UP (1) for a tap. */
		default void onClick(float x, float y, int type) {
		}

		default void onClick(float x, float y) {
		}
	}

	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_CONTROL = 2;
	private static final int MODE_CLICK = 3;

	private Bitmap mBitmap;
	/**
	 * (-1, -1) marks a centre not yet set: onSizeChanged then puts it at the middle of the view,
	 * while a centre given by setOnMeasure before layout is kept.
	 */
	private final PointF mCenter = new PointF(-1, -1);
	private float mScale = 1f;
	private float mDegree = 0f;
	private boolean mFitted;
	private Drawable mControlDrawable;
	private int mFrameColor = Color.WHITE;
	private boolean mEditable = true;
	private int mPicType;
	private onViewClick mViewClick;

	private final Matrix mMatrix = new Matrix();
	private final Matrix mInverse = new Matrix();
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mFramePath = new Path();
	private final float[] mCorners = new float[8];
	private final float mDensity;
	private final int mTouchSlop;

	private int mMode = MODE_NONE;
	private float mDownX, mDownY, mLastX, mLastY;
	private float mStartScale, mStartDegree, mStartDist, mStartAngle;
	private boolean mMoved;
	private boolean mLongPressed;

	/**
	 * Fires only while a touch that started on the picture is still down and has not passed the
	 * touch slop. If performLongClick returns true, the following ACTION_UP gives no click.
	 */
	private final Runnable mLongPress = new Runnable() {
		@Override
		public void run() {
			if (mMode != MODE_NONE && !mMoved) {
				mLongPressed = performLongClick();
			}
		}
	};

	public SingleTouchView(Context context) {
		this(context, null);
	}

	public SingleTouchView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SingleTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mDensity = context.getResources().getDisplayMetrics().density;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setStrokeWidth(Math.max(1f, 1.5f * mDensity));
		mFramePaint.setColor(mFrameColor);
	}

	/** Sets the picture. */
	public void setImageBitamp(Bitmap bitmap) {
		mBitmap = bitmap;
		// Clearing mFitted lets each new picture be fitted once. Before layout the size is 0, so
		// onSizeChanged does the fitting later.
		mFitted = false;
		fitIfReady();
		invalidate();
	}

	public void setPicType(int type) {
		mPicType = type;
	}

	public void setControlDrawable(Drawable drawable) {
		mControlDrawable = drawable;
		invalidate();
	}

	/**
	 * @param degree  rotation in degrees (clockwise)
	 * @param relative true: added to the present rotation; false: replaces it
	 * @param redraw  true: redraw now
	 */
	public void setImageDegree(float degree, boolean relative, boolean redraw) {
		mDegree = relative ? mDegree + degree : degree;
		if (redraw) {
			invalidate();
		}
	}

	public void setFrameColor(int color) {
		mFrameColor = color;
		mFramePaint.setColor(color);
		invalidate();
	}

	/** Places the picture's centre at (x, y) of this view. */
	public void setOnMeasure(int x, int y) {
		mCenter.set(x, y);
		clampCenter();
		invalidate();
	}

	public boolean isEditable() {
		return mEditable;
	}

	public void setEditable(boolean editable) {
		mEditable = editable;
		invalidate();
	}

	public void setOnViewClick(onViewClick listener) {
		mViewClick = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mCenter.x < 0 || mCenter.y < 0) {
			mCenter.set(w / 2f, h / 2f);
		}
		clampCenter();
		fitIfReady();
	}

	// A picture larger than the view is scaled down once to fit inside it.
	private void fitIfReady() {
		if (mFitted || mBitmap == null || getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		mFitted = true;
		// The picture is only scaled down, never enlarged. For example, a 2000x1000 picture in a
		// 1000x1500 view gives min(0.5, 1.5) = 0.5; an 800x600 picture keeps scale 1.
		float fit = Math.min(getWidth() / (float) mBitmap.getWidth(), getHeight() / (float) mBitmap.getHeight());
		mScale = fit < 1f ? fit : 1f;
	}

	private void clampCenter() {
		if (getWidth() > 0 && getHeight() > 0) {
			// Keeps the centre inside the view (edges included), so the picture can never be
			// dragged entirely out of reach. Before layout the centre is left as it is.
			mCenter.x = Math.max(0, Math.min(getWidth(), mCenter.x));
			mCenter.y = Math.max(0, Math.min(getHeight(), mCenter.y));
		}
	}

	private void updateMatrix() {
		mMatrix.reset();
		if (mBitmap == null) {
			return;
		}
		// The order matters: move the picture's own centre to the origin, scale, rotate about that
		// centre, then move it to mCenter. Any other order scales or rotates it about its corner.
		mMatrix.postTranslate(-mBitmap.getWidth() / 2f, -mBitmap.getHeight() / 2f);
		mMatrix.postScale(mScale, mScale);
		mMatrix.postRotate(mDegree);
		mMatrix.postTranslate(mCenter.x, mCenter.y);
		// onPicture uses mInverse and the frame and handle use mCorners. Both are refreshed only
		// here, so ACTION_DOWN calls updateMatrix before hit-testing.
		mMatrix.invert(mInverse);
		float bw = mBitmap.getWidth();
		float bh = mBitmap.getHeight();
		mCorners[0] = 0;  mCorners[1] = 0;
		mCorners[2] = bw; mCorners[3] = 0;
		// Corners in order: top-left, top-right, bottom-right, bottom-left. Index 4 and 5, the
		// bottom right, is where the control handle sits.
		mCorners[4] = bw; mCorners[5] = bh;
		mCorners[6] = 0;  mCorners[7] = bh;
		mMatrix.mapPoints(mCorners);
	}

	private int controlHalfSize() {
		int w = mControlDrawable.getIntrinsicWidth();
		int h = mControlDrawable.getIntrinsicHeight();
		int size = Math.max(w, h);
		if (size <= 0) {
			// A drawable with no intrinsic size is given a 24dp handle.
			size = Math.round(24 * mDensity);
		}
		return size / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap == null || mBitmap.isRecycled()) {
			return;
		}
		updateMatrix();
		canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
		if (!mEditable) {
			return;
		}
		mFramePath.reset();
		mFramePath.moveTo(mCorners[0], mCorners[1]);
		mFramePath.lineTo(mCorners[2], mCorners[3]);
		mFramePath.lineTo(mCorners[4], mCorners[5]);
		mFramePath.lineTo(mCorners[6], mCorners[7]);
		mFramePath.close();
		canvas.drawPath(mFramePath, mFramePaint);
		if (mControlDrawable != null) {
			int half = controlHalfSize();
			int cx = Math.round(mCorners[4]);
			int cy = Math.round(mCorners[5]);
			mControlDrawable.setBounds(cx - half, cy - half, cx + half, cy + half);
			mControlDrawable.draw(canvas);
		}
	}

	private boolean onControl(float x, float y) {
		if (mControlDrawable == null || !mEditable) {
			return false;
		}
		// The handle is hit within half its size plus the touch slop. For example, a 48px drawable
		// and a slop of 16px give a radius of 40px.
		float r = controlHalfSize() + mTouchSlop;
		float dx = x - mCorners[4];
		float dy = y - mCorners[5];
		return dx * dx + dy * dy <= r * r;
	}

	private boolean onPicture(float x, float y) {
		float[] p = {x, y};
		mInverse.mapPoints(p);
		return p[0] >= 0 && p[1] >= 0 && p[0] <= mBitmap.getWidth() && p[1] <= mBitmap.getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null || !isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: {
				updateMatrix();
				// The handle is tested first because it overlaps the picture's corner.
				if (onControl(x, y)) {
					mMode = MODE_CONTROL;
					mStartScale = mScale;
					mStartDegree = mDegree;
					mStartDist = distance(x, y);
					mStartAngle = angle(x, y);
				} else if (onPicture(x, y)) {
					// When not editable the picture can't be dragged; a tap only gives the normal
					// click.
					mMode = mEditable ? MODE_DRAG : MODE_CLICK;
					mLongPressed = false;
					postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
				} else {
					mMode = MODE_NONE;
					// Returning false here passes this gesture to the views below, so stacked
					// stickers each get their own touches.
					return false;
				}
				mDownX = mLastX = x;
				mDownY = mLastY = y;
				mMoved = false;
				if (getParent() != null) {
					// Keeps a scrolling parent from taking the gesture once the sticker has it.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			}
			case MotionEvent.ACTION_MOVE: {
				if (mMode == MODE_NONE) {
					return false;
				}
				// Nothing moves until the finger has gone past the touch slop; passing it also
				// cancels the pending long press.
				if (!mMoved && Math.hypot(x - mDownX, y - mDownY) > mTouchSlop) {
					mMoved = true;
					removeCallbacks(mLongPress);
				}
				if (mMoved && mMode == MODE_DRAG) {
					mCenter.offset(x - mLastX, y - mLastY);
					clampCenter();
					invalidate();
				} else if (mMoved && mMode == MODE_CONTROL && mStartDist > 0) {
					// Scale follows the ratio of the distances from the centre, measured from the
					// state at ACTION_DOWN. For example, a start distance of 100, a distance of
					// 150 now and a start scale of 1 give 1.5.
					float scale = mStartScale * distance(x, y) / mStartDist;
					// The longer side is kept at 16dp or more. For example, an 800px side at
					// density 2 gives a minimum scale of 32 / 800 = 0.04.
					float minScale = 16 * mDensity / Math.max(1, Math.max(mBitmap.getWidth(), mBitmap.getHeight()));
					mScale = Math.max(minScale, scale);
					mDegree = mStartDegree + angle(x, y) - mStartAngle;
					invalidate();
				}
				mLastX = x;
				mLastY = y;
				return true;
			}
			case MotionEvent.ACTION_UP: {
				removeCallbacks(mLongPress);
				// The mode is saved before the reset so this ACTION_UP can still act on it.
				int mode = mMode;
				mMode = MODE_NONE;
				if (!mMoved) {
					if (mode == MODE_CONTROL) {
						if (mViewClick != null) {
							mViewClick.onClick(x, y, MotionEvent.ACTION_UP);
							// Both forms are called, so a listener may implement either one (the
							// other stays empty).
							mViewClick.onClick(x, y);
						}
					} else if ((mode == MODE_DRAG || mode == MODE_CLICK) && !mLongPressed) {
						performClick();
					}
				}
				// True only if this view took the ACTION_DOWN.
				return mode != MODE_NONE;
			}
			case MotionEvent.ACTION_CANCEL:
				removeCallbacks(mLongPress);
				mMode = MODE_NONE;
				return true;
		}
		return mMode != MODE_NONE;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	private float distance(float x, float y) {
		return (float) Math.hypot(x - mCenter.x, y - mCenter.y);
	}

	private float angle(float x, float y) {
		return (float) Math.toDegrees(Math.atan2(y - mCenter.y, x - mCenter.x));
	}
}

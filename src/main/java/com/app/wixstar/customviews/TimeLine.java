/*
 * A ViewGroup that hosts a single TimeLineView child drawing a day schedule between a start and an
 * end time in "HH:mm" form. Its height is the minutes in that range times mMinuteInPixels, plus
 * padding and an extra hour. The start and end setters recompute the range, hide the view and
 * remeasure, which makes it visible again. Break and reserved times are passed to the child,
 * followed by a redraw. A tap with little vertical movement opens ScheduleSelectServiceActivity.
 */
package com.app.wixstar.customviews;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.app.wixstar.ScheduleSelectServiceActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TimeLine extends ViewGroup {

	public TimeLineView timeLineView;
	/**
	 * With these defaults the range is 840 minutes, which CalculateTime raises to 900.
	 */
	public String mStartTime = "08:00";
	private String mEndTime = "22:00";
	private String breakStartTime = "00:00 AM", breakEndTime = "00:00 AM";
	private ArrayList<String> reservedStartTime = new ArrayList<String>();
    private ArrayList<String> reservedEndTime = new ArrayList<String>();
	private long mTimeDifference = 0;
	private float mTextSize = 36, mNotAvailableTextSize = 46,mSliderTextSize=33;
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
	/**
	 * Vertical scale: each minute of the schedule takes 3 pixels.
	 */
	public int mMinuteInPixels = 3;
	private int widthMeasureSpec;
	private float touchDownY;
	private int mElapseTime = 0;

	public TimeLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The text sizes are scaled by screen density; at density 2 this gives 24 px and 22 px.
		// mNotAvailableTextSize stays at its unscaled default.
		mTextSize = 12 * context.getResources().getDisplayMetrics().density;
		
		mSliderTextSize = 11 * context.getResources().getDisplayMetrics().density;
		init();
	}
    public void setElapseTime(int time){
    	this.mElapseTime = time;
    }

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// The child is placed at the top-left padding offset, and its right and bottom edges are
		// the view size minus the combined padding on each axis.
		timeLineView.layout(0 + getPaddingLeft(), 0 + getPaddingTop(),
				w - (getPaddingLeft() + getPaddingRight()),
				h - (getPaddingTop() + getPaddingBottom()));
	}

	public TimeLine(Context context) {
		super(context);
		mTextSize = 12 * context.getResources().getDisplayMetrics().density;
		
		mSliderTextSize = 11 * context.getResources().getDisplayMetrics().density;
		init();
	}

	public void setStartTime(String time) {
		mStartTime = time;
		// The range must be recomputed before the new difference is passed to the child.
		CalculateTime();
		initAnimation(0,true);
		timeLineView.setStartTime(time);
		timeLineView.setTimeDifference(mTimeDifference);
		setVisibility(GONE);
		Calculate_Width_Height();
		invalidate();
	}

	/**
	 * Returns whole minutes from start to end, or 0 if either value fails to parse. Unlike
	 * CalculateTime, it adds no extra hour.
	 */
	private long CalculateTimeDifference(String mStartTimeValue,
			String mEndTimeValue) {
		Date mStartDateTime, mEndDateTime;
		try {
			mStartDateTime = sdf.parse(mStartTimeValue);
			mEndDateTime = sdf.parse(mEndTimeValue);

			long diff = mEndDateTime.getTime() - mStartDateTime.getTime();
			diff = diff / (60 * 1000);
			return diff;
		} catch (Exception e) {
			return 0;
		}
	}

	public void setEndTime(String time) {
		mEndTime = time;
		CalculateTime();
		timeLineView.setEndTime(time);
		timeLineView.setTimeDifference(mTimeDifference);

		// The zero size is immediately replaced by Calculate_Width_Height below.
		setMeasuredDimension(0, 0);
		setVisibility(GONE);
		
		Calculate_Width_Height();
		invalidate();

	}

	public void setBreakStartTime(String time) {
		breakStartTime = time;
		timeLineView.setBreakStartTime(time);
		
		invalidate();
	}

	public void resetReservedTimings() {
	    reservedStartTime = new ArrayList<String>();
		reservedEndTime = new ArrayList<String>();
		timeLineView.resetReservedTimings();
		
		invalidate();
	}

	public void setReservedTimings(String startTime,String endTime) {
		reservedStartTime.add(startTime);
		reservedEndTime.add(endTime);

		timeLineView.setReservedTimings(startTime,endTime);
		
		invalidate();
	}

	public void setBreakEndTime(String time) {
		breakEndTime = time;
		timeLineView.setBreakEndTime(time);
		
		invalidate();
	}

	private void init() {
		setLayerToSW(this);

		// This must run before the child is built, because the child receives mTimeDifference as a
		// value at construction.
		CalculateTime();
		timeLineView = new TimeLineView(getContext(), mMinuteInPixels,
				mTextSize, mTimeDifference, mStartTime, mEndTime,
				breakStartTime, breakEndTime, reservedStartTime,reservedEndTime,
				mNotAvailableTextSize);
		
		addView(timeLineView);
	}

	/**
	 * Example: "08:00" to "22:00" gives 50,400,000 ms, which is 840 minutes, plus 60 for 900.
	 * Equal times stay at 0 with no extra hour. On a parse failure, the previous mTimeDifference
	 * is kept.
	 */
	private void CalculateTime() {
		Date mStartDateTime, mEndDateTime;

		try {
			mStartDateTime = sdf.parse(mStartTime);
			mEndDateTime = sdf.parse(mEndTime);
			long diff = mEndDateTime.getTime() - mStartDateTime.getTime();
			mTimeDifference = diff / (60 * 1000);
			
			if (mTimeDifference != 0)
				mTimeDifference = mTimeDifference + 60;
		} catch (Exception e) {

		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every event makes this view receive the whole gesture. On release,
		// the activity starts only if the vertical movement is under 20 px either way; for
		// example, down at 100 and up at 115 starts it, but up at 125 does not.
		if ((event.getAction() == MotionEvent.ACTION_DOWN)) {
			touchDownY = event.getY();
		} else if ((event.getAction() == MotionEvent.ACTION_UP)) {
			// Perform the click only when the touch down and touch up
			// points are the same or within a 20px range.
			if (((int) touchDownY == (int) event.getY())
					|| (((int) touchDownY - (int) event.getY()) < 20)
					&& (((int) touchDownY - (int) event.getY()) > -20)) {
				
				Intent intent = new Intent(getContext(), ScheduleSelectServiceActivity.class);
				getContext().startActivity(intent);
			}
		}
		return true;

	}

	public void initAnimation(final int Y, final boolean isCalNearestTime){
		}

	/**
	 * Nothing is placed here; the child is positioned only in onSizeChanged.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The width spec is stored so the setters can remeasure later, and the height spec is
		// ignored.
		this.widthMeasureSpec = widthMeasureSpec;

		Calculate_Width_Height();

	}

	private void Calculate_Width_Height() {

		// Example with defaults: 900 minutes times 3 gives 2700 px, plus vertical padding, plus
		// 180 px for the added 60 minutes, for a height of 2880 px plus padding. The width is the
		// larger of the spec size and the padded minimum.
		final int minw = getPaddingLeft() + getPaddingRight()
				+ getSuggestedMinimumWidth();
		int w = Math.max(minw, MeasureSpec.getSize(widthMeasureSpec));
		final int minh = getPaddingBottom() + getPaddingTop();
		int h = (int) ((mTimeDifference * mMinuteInPixels) + minh);
		setMeasuredDimension(w, h + (60 * mMinuteInPixels));
		// This restores the visibility that the start and end setters turn off.
		setVisibility(VISIBLE);

	}

	private void setLayerToSW(View v) {
		// Forces a software layer on API 11 and later, except in the layout editor.
		if (!v.isInEditMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	private void setLayerToHW(View v) {
		if (!v.isInEditMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
	}

	public void setIsCurrenDate(boolean isCurrenDate) {
		timeLineView.setIsCurrenDate(isCurrenDate);
		invalidate();
	}
}

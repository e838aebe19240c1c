/*
 * Draws a vertical day timeline in which each minute is mMinutesInPixels pixels tall, starting at
 * mStartTime and running for mTimeDifference minutes. onDraw first paints the hour bands, with a
 * label column on the left. It then paints a break block and, for each reserved slot, a grey block
 * with an icon and "Not Available" text. Times are "HH:mm" strings that CalculateTimeDifference
 * turns into minute offsets from mStartTime. The setters replace or append schedule data and call
 * invalidate. Every draw rebuilds the public pixel-span lists, so they can be read after a draw.
 */
package com.app.wixstar.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import com.app.wixstar.R;
import com.app.wixstar.models.Time;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeLineView extends View {
	/**
	 * Pixels per minute, the scale for every vertical position; it is also the stroke width of
	 * each paint.
	 */
	private float mMinutesInPixels = 0f;
	private float mTextSize = 0f;
	private float mNotAvailableTextSize = 0f;
	/**
	 * Holds the last list given to setReservedArray; onDraw reads the string lists, not this one.
	 */
	public ArrayList<Time> reservedTimes;
	private int mMinutesPerHour = 60;
	private SimpleDateFormat parseSdf = new SimpleDateFormat("HH:mm",
			Locale.ENGLISH);
	/**
	 * Hour label as a 12-hour value with an AM/PM marker; unlike the two parsers it uses the
	 * device's default locale.
	 */
	private SimpleDateFormat formatSdf = new SimpleDateFormat("hh aa");
	/**
	 * Parser used by CalculateTimeDifference.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
	/**
	 * Parallel lists: the entries at the same index in the start and end lists form one reserved
	 * slot, so the end list must be at least as long as the start list.
	 */
	private ArrayList<String> reservedStartTime = new ArrayList<String>();
	private ArrayList<String> reservedEndTime = new ArrayList<String>();
	/**
	 * Rebuilt on every onDraw: the break block comes first if there is one, then each reserved
	 * block, with matching top and bottom pixels at the same index. Both stay empty until the
	 * first draw.
	 */
	public ArrayList<Integer> mAllocatedStartTimingPixels = new ArrayList<Integer>();
	public ArrayList<Integer> mAllocatedEndTimingPixels = new ArrayList<Integer>();
	/**
	 * Total minutes covered; the band loops stop once y reaches this value times mMinutesInPixels.
	 */
	private long mTimeDifference;
	private String mStartTime, mEndTime;
	private String mBreakStartTime, mBreakEndTime;
	private Paint mLinePaint;
	private Paint mSecondLinePaint;
	private Paint mTimeBgPaint;
	private Paint mTimeSlotBgPaint;
	private Paint mBreakPaint, mReservedPaint, mBufferPaint, mDottedLinePaint;
	private Paint mTextPaint;
	private final Paint mNotAvailableTextPaint;
	/**
	 * Width of the left label column (53.5 dp); slot blocks start at this x.
	 */
	private int lineStartPosition;
	private final int textWidth;
	private final int roundedRecPixel;
	private final int notAvailableWidthAndHeight;
	private final int notAvailableLayoutWidth;
	private Bitmap bmp;
	private boolean isCurrenDate;

	public TimeLineView(Context context, float minutesInPixels,
			float textSize, long timeDifference, String startTime,
			String endTime, String breakStartTime, String breakEndTime,
			ArrayList<String> reservedStartTime,
			ArrayList<String> reservedEndTime, float notAvaiableTextSize) {

		super(context);

		mMinutesInPixels = minutesInPixels;
		mTextSize = textSize;
		mNotAvailableTextSize = notAvaiableTextSize;

		mTimeDifference = timeDifference;
		mStartTime = startTime;
		mEndTime = endTime;
		mBreakStartTime = breakStartTime;
		mBreakEndTime = breakEndTime;
		// The lists are stored as passed, so setReservedTimings appends to the caller's lists
		// until resetReservedTimings swaps in new ones.
		this.reservedStartTime = reservedStartTime;
		this.reservedEndTime = reservedEndTime;

		mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLinePaint.setColor(0xffc5c5c5);
		// The stroke is one minute tall, so the grey hour line and the white line drawn one minute
		// below it form a double separator.
		mLinePaint.setStrokeWidth(minutesInPixels);

		mSecondLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mSecondLinePaint.setColor(Color.WHITE);
		mSecondLinePaint.setStrokeWidth(minutesInPixels);

		mTimeBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTimeBgPaint.setColor(0xffd6d6d6);
		mTimeBgPaint.setStrokeWidth(minutesInPixels);

		mTimeSlotBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTimeSlotBgPaint.setColor(0xffeeeeee);
		mTimeSlotBgPaint.setStrokeWidth(minutesInPixels);

		mBreakPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBreakPaint.setColor(0x80C9C9C9);
		mBreakPaint.setStrokeWidth(minutesInPixels);

		mReservedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mReservedPaint.setColor(0x80B6B6B6);
		mReservedPaint.setStrokeWidth(minutesInPixels);

		mBufferPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBufferPaint.setColor(0x80C9C9C9);
		mBufferPaint.setStrokeWidth(minutesInPixels);

		mDottedLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mDottedLinePaint.setColor(Color.WHITE);
		mDottedLinePaint.setStrokeWidth(minutesInPixels);
		// Five-pixel dashes and gaps for the half-hour lines.
		mDottedLinePaint.setPathEffect(new DashPathEffect(new float[] { 5, 5,
				5, 5 }, 0));

		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(0xff787575);
		mTextPaint.setTextSize(textSize);

		mNotAvailableTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mNotAvailableTextPaint.setColor(0xff666666);
		mNotAvailableTextPaint.setTextSize(notAvaiableTextSize);
		// dp sizes are converted to pixels with the screen density, and the int casts truncate.
		lineStartPosition = (int) (53.5 * context.getResources()
				.getDisplayMetrics().density);
		// Assumed label width, used only to centre the hour label in the left column.
		textWidth = (int) (33.5 * context.getResources().getDisplayMetrics().density);

		roundedRecPixel = (int) (5 * context.getResources().getDisplayMetrics().density);

		notAvailableWidthAndHeight = (int) (20 * context.getResources()
				.getDisplayMetrics().density);

		notAvailableLayoutWidth = (int) (1 * context.getResources()
				.getDisplayMetrics().density);

		// Decoded once and reused for every reserved block.
		bmp = BitmapFactory.decodeResource(getResources(),
				R.mipmap.iconnotavailable);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// First pass: one hour-tall band per hour from the top, with the slot background right of
		// the label column and a darker label background left of it.
		int y = 0;

		// The last band is drawn full height even when mTimeDifference is not a whole number of
		// hours; 90 minutes gives two bands.
		while (y < (mTimeDifference * mMinutesInPixels)) {
			canvas.drawRect(lineStartPosition, y,
					getWidth(),
					y + (mMinutesPerHour * mMinutesInPixels),
					mTimeSlotBgPaint);

			canvas.drawRect(0, y,
					lineStartPosition,
					y + (mMinutesPerHour * mMinutesInPixels), mTimeBgPaint);

			canvas.drawLine(0, y, getWidth(), y, mLinePaint);
			canvas.drawLine(0, y + mMinutesInPixels, getWidth(), y
					+ mMinutesInPixels, mSecondLinePaint);
			y += (mMinutesPerHour * mMinutesInPixels);
		}

		// The second pass starts half an hour down, so each label and dotted line sits in the
		// middle of its hour band.
		y = (int) ((mMinutesPerHour / 2) * mMinutesInPixels);
		while (y < (mTimeDifference * mMinutesInPixels)) {
			String displayTime = "";
			// If mStartTime fails to parse, the label stays empty, but the dotted line is still
			// drawn.
			try {
				if (y > 0) {
					Calendar cal = Calendar.getInstance();
					cal.setTime(parseSdf.parse(mStartTime));
					// Hours to add are y divided by one hour's height, with the result truncated.
					// At 2 px per minute, y = 60 gives 0.5, so 0 and the start hour, while y = 180
					// gives 1.5, so 1. Each label therefore names the hour its band starts with.
					cal.add(Calendar.HOUR,
							(int) (y / (mMinutesPerHour * mMinutesInPixels)));
					displayTime = formatSdf.format(cal.getTime());
				} else
					displayTime = formatSdf.format(parseSdf.parse(mStartTime));
			} catch (Exception e) {
			}
			// The x value centres a label of textWidth in the column, and the baseline sits half
			// the text size below y.
			canvas.drawText(displayTime, 0,
					displayTime.length(),
					lineStartPosition / 2 - (textWidth / 2),
					(y + (mTextSize / 2)), mTextPaint);

			canvas.drawLine(lineStartPosition, y, getWidth(), y,
					mDottedLinePaint);

			y += (mMinutesPerHour * mMinutesInPixels);
		}

		// Fresh lists on each draw keep the spans in step with the current data instead of piling
		// up across draws.
		mAllocatedStartTimingPixels = new ArrayList<Integer>();
		mAllocatedEndTimingPixels = new ArrayList<Integer>();
		// Show Break timings here
		if (mBreakStartTime.length() > 0 && mBreakEndTime.length() > 0) {
			// The top is the break start's minute offset from mStartTime; the bottom adds the
			// break length. Both are scaled to pixels.
			canvas.drawRect(lineStartPosition, (CalculateTimeDifference(
					mStartTime, mBreakStartTime) * mMinutesInPixels),
					getWidth(),
					(CalculateTimeDifference(mStartTime, mBreakStartTime) + CalculateTimeDifference(
							mBreakStartTime, mBreakEndTime))
							* mMinutesInPixels, mBreakPaint);
			mAllocatedStartTimingPixels.add((int) (CalculateTimeDifference(
					mStartTime, mBreakStartTime) * mMinutesInPixels));
			mAllocatedEndTimingPixels.add((int) ((CalculateTimeDifference(
					mStartTime, mBreakStartTime) + CalculateTimeDifference(
					mBreakStartTime, mBreakEndTime)) * mMinutesInPixels));
		}

		// Show reserved timings here
		if (reservedStartTime.size() > 0) {
			for (int index = 0; index < reservedStartTime.size(); index++) {

				// drawRoundRect with plain coordinates needs API 21, so older devices get square
				// corners.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
					canvas.drawRoundRect(
							lineStartPosition,
							(CalculateTimeDifference(mStartTime,
									reservedStartTime.get(index)) * mMinutesInPixels),
							getWidth(),
							(CalculateTimeDifference(mStartTime,
									reservedStartTime.get(index)) + CalculateTimeDifference(
									reservedStartTime.get(index),
									reservedEndTime.get(index)))
									* mMinutesInPixels, roundedRecPixel,
							roundedRecPixel, mReservedPaint);
				} else {
					canvas.drawRect(
							lineStartPosition,
							(CalculateTimeDifference(mStartTime,
									reservedStartTime.get(index)) * mMinutesInPixels),
							getWidth(),
							(CalculateTimeDifference(mStartTime,
									reservedStartTime.get(index)) + CalculateTimeDifference(
									reservedStartTime.get(index),
									reservedEndTime.get(index)))
									* mMinutesInPixels, mReservedPaint);
				}

				// The icon's x is a quarter of the slot column's width, measured from the view's
				// left edge.
				int x = (getWidth() - lineStartPosition) / 4;
				// Half the height of the reserved block, used to centre the icon vertically
				int h = (int) (((CalculateTimeDifference(mStartTime,
						reservedStartTime.get(index)) + CalculateTimeDifference(
						reservedStartTime.get(index),
						reservedEndTime.get(index))) * mMinutesInPixels) - ((CalculateTimeDifference(
						mStartTime, reservedStartTime.get(index)) * mMinutesInPixels))) / 2;
				// Reuses y, which the loops no longer need. Example: start 09:00, slot 10:00 to
				// 11:30, 2 px per minute and a 40 px icon give top 120, bottom 300 and h 90. Then
				// y = 120 + 90 - 20 = 190, which centres the icon.
				y = (int) (CalculateTimeDifference(mStartTime,
						reservedStartTime.get(index)) * mMinutesInPixels)
						+ h - notAvailableWidthAndHeight / 2;

				// The source rectangle covers twice the icon's on-screen size from the bitmap's
				// corner, and drawBitmap scales that area into rect.
				Rect rectimage = new Rect(0, 0,
						notAvailableWidthAndHeight * 2,
						notAvailableWidthAndHeight * 2);

				Rect rect = new Rect(x, y,
						x + notAvailableWidthAndHeight, y
								+ notAvailableWidthAndHeight);

				canvas.drawBitmap(bmp, rectimage, rect, null);
				String displayText = "Not Available";
				// The text starts 10 px right of the icon, with its baseline one text size below
				// the icon's top.
				canvas.drawText(displayText, 0, displayText.length(), x
						+ notAvailableWidthAndHeight + 10, y
						+ mNotAvailableTextSize, mNotAvailableTextPaint);

				// Same top and bottom as the drawn block, truncated to int.
				mAllocatedStartTimingPixels.add((int) (CalculateTimeDifference(
						mStartTime, reservedStartTime.get(index)) * mMinutesInPixels));
				mAllocatedEndTimingPixels
						.add((int) ((CalculateTimeDifference(mStartTime,
								reservedStartTime.get(index)) + CalculateTimeDifference(
								reservedStartTime.get(index),
								reservedEndTime.get(index))) * mMinutesInPixels));
			}
		}
	}

	/**
	 * Parses both "HH:mm" strings onto the same base day and returns end minus start in minutes,
	 * so "09:00" to "10:30" gives 90. An end before the start gives a negative value, and any
	 * parse failure (null, empty or malformed) gives 0.
	 */
	private long CalculateTimeDifference(String mStartTimeValue,
			String mEndTimeValue) {
		long minutes = 0;

		try {
			Date startDateTime = sdf.parse(mStartTimeValue);
			Date endDateTime = sdf.parse(mEndTimeValue);

			minutes = (endDateTime.getTime() - startDateTime.getTime()) / 60000;
		} catch (Exception e) {
		}

		return minutes;
	}

	public String getEndTime() {
		return mEndTime;
	}

	/**
	 * Null becomes an empty string before the redraw.
	 */
	public void setEndTime(String mEndTime) {
		if (mEndTime == null)
			mEndTime = "";
		this.mEndTime = mEndTime;
		invalidate();
	}

	public String getBreakEndTime() {
		return mBreakEndTime;
	}

	/**
	 * Null becomes empty, and an empty break start or end makes onDraw skip the break block.
	 */
	public void setBreakEndTime(String mBreakEndTime) {
		if (mBreakEndTime == null)
			mBreakEndTime = "";
		this.mBreakEndTime = mBreakEndTime;
		invalidate();
	}

	public String getStartTime() {
		return mStartTime;
	}

	/**
	 * Null becomes empty; an unparsable start leaves every label blank and every offset 0.
	 */
	public void setStartTime(String mStartTime) {
		if (mStartTime == null)
			mStartTime = "";

		this.mStartTime = mStartTime;
		invalidate();
	}

	public String getBreakStartTime() {
		return mBreakStartTime;
	}

	public void setBreakStartTime(String mBreakStartTime) {
		if (mBreakStartTime == null)
			mBreakStartTime = "";
		this.mBreakStartTime = mBreakStartTime;
		invalidate();
	}

	/**
	 * Appends one slot, keeping its start and end at the same index.
	 */
	public void setReservedTimings(String reservedStartTime,
			String reservedEndTime) {
		this.reservedStartTime.add(reservedStartTime);
		this.reservedEndTime.add(reservedEndTime);
		invalidate();
	}

	/**
	 * Adds to the slots already held rather than replacing them, so call resetReservedTimings
	 * first for a fresh set.
	 */
	public void setReservedArray(ArrayList<Time> dateWiseTimeSlots) {
		this.reservedTimes = dateWiseTimeSlots;
		for (Time time : dateWiseTimeSlots) {
			setReservedTimings(time.getStartTime(), time.getEndtime());
		}
		invalidate();
	}

	/**
	 * Swaps in new lists and leaves any list passed to the constructor untouched.
	 */
	public void resetReservedTimings() {
		reservedStartTime = new ArrayList<String>();
		reservedEndTime = new ArrayList<String>();
		invalidate();
	}

	public boolean isCurrenDate() {
		return isCurrenDate;
	}

	public void setIsCurrenDate(boolean isCurrenDate) {
		this.isCurrenDate = isCurrenDate;
		invalidate();
	}

	/**
	 * Sets how many minutes tall the drawn timeline is.
	 */
	public void setTimeDifference(long timeDifference) {
		this.mTimeDifference = timeDifference;
		invalidate();
	}

}

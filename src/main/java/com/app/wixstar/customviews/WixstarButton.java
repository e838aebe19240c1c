/*
 * Button whose typeface comes from a font-style attribute in the layout XML. The one-argument
 * constructor skips the lookup, so buttons built in code keep the default typeface.
 */
package com.app.wixstar.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.app.wixstar.R;
import com.app.wixstar.Wixstar;

public class WixstarButton extends Button {

	/**
	 * Accepted attribute values; each selects one typeface field in parseAttributes.
	 */
	private static final String khularegular = "normal";
	private static final String khulalight = "light";
	private static final String khulasemibold = "semibold";
	private static final String cinzelregular = "cinzel";
	private static final String calibriregular = "calibri";
	private static final String calibrilight = "calibril";
	private static final String nixie = "nixie";

	public WixstarButton(Context context) {
		super(context);
	}

	public WixstarButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		parseAttributes(context, attrs);
	}

	public WixstarButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		parseAttributes(context, attrs);
	}

	/**
	 * Reads index 0 of the setMyFontStyle styleable and compares it, ignoring case, with the keys
	 * above. It applies the matching typeface held by the application object, which must be a
	 * Wixstar. A missing or unknown value leaves the typeface unchanged.
	 */
	private void parseAttributes(Context context, AttributeSet attrs) {
		TypedArray values = context.obtainStyledAttributes(attrs,
				R.styleable.setMyFontStyle);
		String fontStyle = values.getString(0);
		if (fontStyle == null)
			fontStyle = "";
		if (fontStyle.equalsIgnoreCase(nixie)) {
			setTypeface(((Wixstar) context.getApplicationContext()).nixie);
		} else if (fontStyle.equalsIgnoreCase(khularegular)) {
			setTypeface(((Wixstar) context.getApplicationContext()).KhulaR);
		} else if (fontStyle.equalsIgnoreCase(khulalight)) {
			setTypeface(((Wixstar) context.getApplicationContext()).KhulaL);
		} 
		else if (fontStyle.equalsIgnoreCase(cinzelregular)) {
			setTypeface(((Wixstar) context.getApplicationContext()).Cinzel);
		}
		else if (fontStyle.equalsIgnoreCase(calibriregular)) {
			setTypeface(((Wixstar) context.getApplicationContext()).Lato);
		}
		else if (fontStyle.equalsIgnoreCase(khulasemibold)) {
			setTypeface(((Wixstar) context.getApplicationContext()).KhulaSB);
		}
		else if (fontStyle.equalsIgnoreCase(calibrilight)) {
			setTypeface(((Wixstar) context.getApplicationContext()).LatoL);
		}
		// Hands the TypedArray back for reuse, so it must come after the last read.
		values.recycle();
	}
}

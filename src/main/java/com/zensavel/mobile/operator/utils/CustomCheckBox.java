/*
 * Checkbox whose font comes from the typeface attribute of the RobotoTextView styleable, read once
 * at construction. The value goes to getTypeface, which returns a cached Typeface or loads one
 * from assets and stores it. Later checkboxes with the same value reuse the first one's Typeface.
 */
package com.zensavel.mobile.operator.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.CheckBox;

import com.app.mayuriTravels.R;

/**
 * <p/>
 * A checkbox which loads one of the Roboto Typeface variants (Light, Regular, Medium, Bold) from the typeface attribute.
 *
 */
public class CustomCheckBox extends CheckBox {

	/**
	 * Static, so it is shared by every CustomCheckBox and keyed by the attribute value 0 to 3. The
	 * 16 is only the starting capacity.
	 */
	private static final SparseArray<Typeface> typefaceCache = new SparseArray<Typeface>(16);

	/**
	 * Built without attributes, so no custom font is applied and the default typeface stays.
	 */
	public CustomCheckBox(Context context) {
		super(context);
	}

	public CustomCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyCustomFont(context, attrs);
	}

	public CustomCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyCustomFont(context, attrs);
	}




	private void applyCustomFont(Context context, AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RobotoTextView);
		int typefaceAttr=0;
		// An absent attribute gives 0, which loadTypeface maps to Light. The value is read before
		// recycle because the array must not be used after it.
		typefaceAttr = array.getInt(R.styleable.RobotoTextView_typeface, 0);
		array.recycle();
		setTypeface(getTypeface(context, typefaceAttr));
	}

	private Typeface getTypeface(Context context, int typefaceEnum) throws IllegalArgumentException {
		Typeface typeface = typefaceCache.get(typefaceEnum);
		if (typeface == null) {
			typeface = loadTypeface(context, typefaceEnum);
			typefaceCache.put(typefaceEnum,typeface);
		}
		return typeface;
	}

	private Typeface loadTypeface(Context context, int typefaceEnum) throws IllegalArgumentException {
		Typeface typeface;
		switch (typefaceEnum) {
			case (0):
				typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
				break;
			case (1):
				typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
				break;
			case (2):
				typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
				break;
			case (3):
				typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
				break;
			default:
				throw new IllegalArgumentException("Unknown `typeface` attribute value " + typefaceEnum);
		}
		return typeface;
	}
}

/*
 * Text view that sets its font from the typeface attribute at inflation, mapping 0 to 3 onto the
 * Light, Regular, Medium and Bold Roboto assets. Construction calls applyCustomFont, which reads
 * the attribute and asks getTypeface. That method calls loadTypeface only on the first request for
 * each value.
 */
package com.zensavel.mobile.operator.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.TextView;

import com.app.mayuriTravels.R;

/**
 * Custom {@link TextView} which loads one of the Roboto Typeface variants.
 * <p/>
 * The <code>typeface</code> attribute selects the font:
 * <ul>
 * <li><code>0</code> - Light (default)</li>
 * <li><code>1</code> - Regular</li>
 * <li><code>2</code> - Medium</li>
 * <li><code>3</code> - Bold</li>
 * </ul>
 * All other attributes are directly inherited from {@link TextView}.
 * </p>
 */
public class CustomTextView extends TextView {

	/**
	 * One cache serves all CustomTextView instances and is separate from the checkbox and edit
	 * text caches, so each class loads its own copy of a font.
	 */
	private static final SparseArray<Typeface> typefaceCache = new SparseArray<Typeface>(16);

	/**
	 * Views created in code skip applyCustomFont and keep the platform default typeface rather
	 * than Light.
	 */
	public CustomTextView(Context context) {
		super(context);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyCustomFont(context, attrs);
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyCustomFont(context, attrs);
	}




	private void applyCustomFont(Context context, AttributeSet attrs) {
		// Attributes are read from the RobotoTextView styleable. When attrs has no typeface entry,
		// getInt returns the fallback 0 and the view gets Light.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RobotoTextView);
		int typefaceAttr=0;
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

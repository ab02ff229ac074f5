package com.zensavel.mobile.operator;

import com.app.mayuriTravels.R;

/**
 * The attribute arrays the custom views read, handed on from R.styleable (declared in
 * res/values/attrs.xml). The views read them by index: RobotoTextView 0 typeface; RotateLoading
 * 0 width, 1 colour, 2 shadow offset.
 */
public final class StyleableIds {

    private StyleableIds() {
    }

    public static final class Styleables {

        public static final int[] RobotoTextView = R.styleable.RobotoTextView;

        public static final int[] RotateLoading = R.styleable.RotateLoading;

        private Styleables() {
        }
    }
}

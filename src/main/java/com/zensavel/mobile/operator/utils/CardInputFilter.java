/*
 * Joins InputFilter and TextWatcher so one object can serve both roles.
 */
package com.zensavel.mobile.operator.utils;

import android.text.InputFilter;
import android.text.TextWatcher;

public interface CardInputFilter extends InputFilter, TextWatcher {
}

package com.zensavel.mobile.operator.datamodel;

/**
 * Reply of the discount call. No caller reads anything from it.
 */
public class ABDiscountResponse {
}

package com.zensavel.mobile.operator.datamodel;

/**
 * Reply of the offers call. No caller reads anything from it.
 */
public class ABOfferResponse {
}

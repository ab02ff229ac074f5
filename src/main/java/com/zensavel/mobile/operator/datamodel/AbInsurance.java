package com.zensavel.mobile.operator.datamodel;

import java.io.Serializable;

/**
 * An insurance offer listed in the start flags. The app reads nothing from it yet; it is kept
 * Serializable because ABInitialFlagsModel is.
 */
public class AbInsurance implements Serializable {
}

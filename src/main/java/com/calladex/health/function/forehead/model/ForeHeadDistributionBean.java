package com.calladex.health.function.forehead.model;

import java.io.Serializable;

/**
 * Answer of Health2Forehead/distribution; the app reads nothing from it.
 */
public class ForeHeadDistributionBean implements Serializable {
}

/*
 * Empty implementation of the skin care model contract, with no requests.
 */
package com.calladex.health.function.skincare.model;

public class SkinCareModelImpl implements SkinCareContract.Model {
}

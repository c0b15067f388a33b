/*
 * Empty implementation of the custom care model contract; it declares no requests.
 */
package com.calladex.health.function.skincare.model;

public class CustomCareModelImpl implements CustomCareContract.Model {
}

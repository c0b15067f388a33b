/*
 * Empty implementation of the preinstall care model contract, with no requests.
 */
package com.calladex.health.function.skincare.model;

public class PreinstallCareModelImpl implements PreinstallCareModelContract.Model {
}

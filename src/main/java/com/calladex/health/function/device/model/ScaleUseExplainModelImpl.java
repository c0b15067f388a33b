/*
 * Empty model: it fills the contract's Model role without adding methods.
 */
package com.calladex.health.function.device.model;

public class ScaleUseExplainModelImpl implements ScaleUseExplainContract.Model {

}

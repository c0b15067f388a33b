package com.calladex.health.function.forehead.model;

/**
 * Has no members; it only fills the contract's Model type.
 */
public class ForeHeadUseExplainModeImpl implements ForeHeadUseExplainContract.Model {
}

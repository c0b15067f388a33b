/*
 * Empty model implementation; it declares no members beyond the contract type.
 */
package com.calladex.health.function.skincare.model;

public class NursingPrepareBeginModelImpl implements NursingPrepareBeginContract.Mode {
}

/*
 * Empty model: it fills the contract's Model role without adding methods.
 */
package com.calladex.health.function.fetal.model;

public class FetalAudioPlayerImpl implements FetalAudioPlayerContract.Model {

}

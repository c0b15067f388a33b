/*
 * Callback whose empty commit and cancel methods callers override only as needed.
 */
package com.calladex.health.widget;

public class DialogCallBack {
	public void commit(){}
	public void cancel(){}
}

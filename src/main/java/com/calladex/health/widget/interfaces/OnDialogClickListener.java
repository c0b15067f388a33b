/*
 * Callbacks for a dialog's edit and submit actions, each receiving an int index.
 */
package com.calladex.health.widget.interfaces;

public interface OnDialogClickListener {
	void onEditClickListener(int index);
	void onSubmitClickListener(int index);
}

/*
 * Button-click callbacks; both abstract hooks are required, while perfectButtonClick defaults to
 * doing nothing.
 */
package com.calladex.health.function.setting.model;

public abstract class OnPopupWindowClickListener {
    public abstract void firstButtonClick();

    public void perfectButtonClick() {
    }

    public abstract void secondButtonClick();

}

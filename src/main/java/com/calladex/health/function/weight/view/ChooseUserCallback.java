/*
 * Single-method callback that receives a User when a dialog button fires.
 */
package com.calladex.health.function.weight.view;

import com.calladex.health.db.model.user.User;

public interface ChooseUserCallback {
    void onClick(User user);
}

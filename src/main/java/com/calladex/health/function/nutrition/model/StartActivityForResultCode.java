/*
 * Request codes for starting activities for a result; all eight values are distinct, so a result
 * handler can switch on them without clashes.
 */
package com.calladex.health.function.nutrition.model;

public interface StartActivityForResultCode {
    int YingYangChaXun_ChaXunResultActivity = 1;
    int YingYangChaXun_YYsearchActivity = 2;
    int jiluAddFood_YYsearchActivity = 3;
    int jiluAddFood_SortXQActivity = 4;
    int YYsearchActivity_ChaXunResultActivity = 5;
    int SortXQActivity = 11;
    int YYsearchActivity = 12;
    int ChaXunResultActivity = 13;
}

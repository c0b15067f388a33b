package com.calladex.health.lib.calender.model;

import java.io.Serializable;

/**
 * One entry of CalenderSaveBean's sameroom list; nothing reads its fields.
 */
public class SameRoomBeean implements Serializable {
}

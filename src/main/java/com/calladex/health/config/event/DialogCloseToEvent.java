package com.calladex.health.config.event;

import java.io.Serializable;

/**
 * 关闭 dialogFragment
 */

public class DialogCloseToEvent implements Serializable
{
}

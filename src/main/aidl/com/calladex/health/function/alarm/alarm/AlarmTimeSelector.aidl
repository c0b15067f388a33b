package com.calladex.health.function.alarm.alarm;

parcelable AlarmTimeSelector;

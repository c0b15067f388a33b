/*
 * Parses command strings read from a device and publishes part of them as real-time data. A string
 * is posted only if it contains the lower-case text "a604" and is not the lower-cased shared pong
 * command. In that case its last two characters go into a DeviceRealTimeDataEvent on RxBus, so a
 * string ending in "3c" posts "3c".
 */
package com.calladex.health.lib.bluetooth.command;

import android.util.Log;

import com.calladex.health.config.rx.RxBus;
import com.calladex.health.function.fetal.model.DeviceRealTimeDataEvent;

public class HandlerCommandTxy implements HandlerCommand {
	@Override
	public void handlerCommand(String command) {
		parserWriterCommand(command);
	}

	private void parserWriterCommand(String txCommand) {
        if (txCommand == null) {
            return;
        }
        // Takes the last two characters before any check on content; the match below is
        // case-sensitive, so upper-case input never reaches the event.
        String result = txCommand.substring(txCommand.length() - 2, txCommand.length());
        if(result == null || "".equals(result)){
            Log.i("devlog","subsing is null");
            return;
        }
        if (txCommand.contains("a604") && !txCommand.equals(AllKindsCommand.PONG_COMMAND.toLowerCase())) {
            setMeasureTxUpSuccess(result);
        }

	}

	private void setMeasureTxUpSuccess(String data) {
		postRealTimeData(data);
	}

	/**
	 * Public, so callers can also post a value directly without going through the parsing.
	 */
	public void postRealTimeData(String data) {
		DeviceRealTimeDataEvent deviceRealTimeDataEvent = new DeviceRealTimeDataEvent();
		deviceRealTimeDataEvent.setRealTimeData(data);
		RxBus.INSTANCE.post(deviceRealTimeDataEvent);
	}
}

/*
 * Contract for a handler that receives one command string read from a device and acts on it.
 */
package com.calladex.health.lib.bluetooth.command;

public interface HandlerCommand {

	void handlerCommand(String command);

}

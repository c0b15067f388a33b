/*
 * Single-method command that BgkTaskMange queues and runs on its command thread.
 */
package com.calladex.health.config.image.image_net;

public interface AsyncCommend {
	/**
	 * 执行
	 */
	public void asyncCommend();
}

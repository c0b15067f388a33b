package com.calladex.health.config.image.image_net;

/**
 * gbkPrevUI and gbkPostUI run on the handler thread; gbkDo runs on the worker thread between them.
 */
public interface PostTask extends AsyncCommend {
	/**
	 * 执行 前 方法
	 */
	public void gbkPrevUI();
	
	/**
	 * 执行 方法
	 */
	public void gbkDo();
	
	/**
	 * 执行 后 方法
	 */
	public void gbkPostUI();
	
}

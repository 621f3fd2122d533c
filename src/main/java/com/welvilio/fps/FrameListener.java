package com.welvilio.fps;

/**
 * 帧分发接口
 * 
 */
public interface FrameListener {

	/**
	 * 处理自监听类型分发
	 */
	void onFrame(long frameTimeNanos);

}

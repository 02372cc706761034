package com.alvobex.cloudphone.inteface;

/**
 * The status and the text result always arrive together in one call.
 */
public interface OnBasicListener {
	
	/**
	 * 定义公共结果回调接口
	 * @param status 状态
	 * @param result 结果
	 */
	void result(boolean status,String result);
}

/*
 * Callback that receives a finished request together with the response it produced.
 */
package com.cmcc.framework.task;

/**
 * 请求结果的监听者：请求完成后收到它的响应
 */
public interface RequestEventListener
{
	void handleResponse(BaseRequest request, BaseResponse response);
}

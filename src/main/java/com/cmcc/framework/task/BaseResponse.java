package com.cmcc.framework.task;

/**
 * 请求响应的基类
 */
public class BaseResponse
{
}

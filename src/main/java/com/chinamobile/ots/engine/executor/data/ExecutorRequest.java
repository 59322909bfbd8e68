package com.chinamobile.ots.engine.executor.data;

/**
 * Executor执行请求数据，具体的Executor以子类携带各自的参数
 * 
 */
public class ExecutorRequest {
}

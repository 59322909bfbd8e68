package com.chinamobile.ots.engine.auto.model;

/**
 * 自动化测试用例执行状态
 */
public class CaseExecuteStatusObject {
}

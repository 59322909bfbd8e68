package com.chinamobile.ots.engine.auto.model;

/**
 * 自动化测试用例描述
 */
public class CaseObject {
}

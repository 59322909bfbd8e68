package com.chinamobile.ots.engine.auto.model;

/**
 * 自动化测试任务描述
 */
public class TaskObject {
}

package com.chinamobile.ots.engine.auto.view;

/**
 * 自动化测试界面的宿主
 */
public interface AutoEngineViewContainer {
}

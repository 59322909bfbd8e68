/*
 * Declares the callbacks an execution listener receives: start, progress, finish and interrupt
 * signals at task level, single-task level and case level, carrying counts, script files, case
 * status objects, per-case message lists and extra strings. The shown code fixes no call order
 * among them.
 */
package com.chinamobile.ots.engine.auto.observer;

import com.chinamobile.ots.engine.auto.model.CaseExecuteStatusObject;
import com.chinamobile.ots.engine.auto.model.CaseObject;
import com.chinamobile.ots.engine.auto.model.TaskObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 引擎case运行状态监听器
 */
public interface AutoEngineExecutionObserver {
    void onSingleTaskStart(TaskObject taskObject, int sum, int index);

    void onTaskStart(int caseSum);

    void onCaseStart(List<File> scripts);

    void onSingleCasePreStart(CaseExecuteStatusObject caseObject);

    void onSingleCaseProgress(CaseObject caseObject, ArrayList<String> msg);

    void onSingleCaseFinish(String... extraString);

    void onCaseProgress();

    void onTaskInterrupt();

    void onCaseFinish();

    void onCaseInterrupt();

    void onTaskFinish();

    void onSingleTaskFinish(TaskObject taskObject);
}

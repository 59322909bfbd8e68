package com.cmcc.datiba.engine;

/**
 * 引擎任务的回调，在启动任务的线程上调用
 */
public interface DTBEngineListener {

    /**
     * @param taskType    任务类型
     * @param succeedCode 成功码，通常为0
     * @param extraData   结果对象
     */
    void onDTBEngineSucceed(int taskType, int succeedCode, Object extraData);

    /**
     * @param taskType  任务类型
     * @param errorCode 错误码，3为网络错误
     * @param errorMsg  服务器的错误信息，可能为空
     */
    void onDTBEngineError(int taskType, int errorCode, String errorMsg);

    void onDTBEngineInProgress(int taskType, Object extraData);
}

/*
 * Loads a user's participation records in one request. The reply's data array holds one record per
 * entry, each with a project object, a tag, a count and an optional samples array. Each record
 * becomes a RecordProjectInfo holding a parsed ProjectInfo and a list of AccessSampleInfo. The
 * request is built by NetworkJsonHelper from the user id and sent to the all-task-tagged action on
 * SERVER_URL5. Network errors and timeouts give error 3; any other failure gives error 111.
 */
package com.cmcc.datiba.engine.task;

import com.cmcc.datiba.bean.ProjectInfo;
import com.cmcc.datiba.bean.RecordProjectInfo;
import com.cmcc.datiba.engine.DTBHttpRequest;
import com.cmcc.datiba.engine.DTBHttpResponse;
import com.cmcc.datiba.utils.DTBConstants;
import com.cmcc.datiba.utils.encrypt.Base64;
import com.cmcc.framework.log.LogTracer;
import com.cmcc.framework.task.BaseRequest;
import com.cmcc.framework.task.BaseResponse;
import com.cmcc.framework.task.BaseTask;
import com.example.datiba.model.AccessSampleInfo;
import com.example.datiba.utils.SerUrlS;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the participation records of a user: per project and state (success, fail,
 * auditing) the count and the samples. Completes with an ArrayList of RecordProjectInfo.
 */
public class GetAllTaskTaggedTask extends BaseTask {
    /**
     * Compared with optString, so a JSON number 1 matches too.
     */
    private static final String RESULT_SUCCESS = "1";

    private String mUserId;

    public GetAllTaskTaggedTask(String userId) {
        // 8 is the number shown on doGetAllTaskTaggedTask in the engine.
        super(8);
        mUserId = userId;
    }

    @Override
    protected void prepareRequest(int step) {
        super.prepareRequest(step);
        // Only step 0 adds a request, so the task makes a single call.
        if (TASK_PHASE_DEFAULT == step) {
            DTBHttpRequest request = new DTBHttpRequest();
            String url = SerUrlS.SERVER_URL5;
            url = url + SerUrlS.GET_ALL_TASK_TAGGED_ACTION;
            LogTracer.printLogLevelCritical(TAG, "Send URL: " + url);

            request.setUrl(url);
            request.setFormParam(NetworkJsonHelper.generateGetAllTaskTaggedJson(mUserId));
            addRequest(request);
        }
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        super.handleResponse(request, response);
        String errorInfo = null;
        if (null != response && response instanceof DTBHttpResponse) {
            DTBHttpResponse httpResponse = (DTBHttpResponse) response;
            errorInfo = httpResponse.getDTBErrorInfo();

            // Only result 0 has its body decoded. Results 2 and 4 report error 3 with no message.
            if (DTBHttpResponse.RESULT_OK == httpResponse.getResult()) {
                String result = httpResponse.getJsonStr();
                // The body is Base64 text, decoded and read as UTF-8 before it is parsed as JSON.
                result = new String(Base64.decode(result.getBytes()), Charset.forName("UTF-8"));
                try {
                    JSONObject obj = new JSONObject(result);
                    if (RESULT_SUCCESS.equals(obj.optString(DTBConstants.RESULT))) {
                        // A missing data array leaves the loop with nothing to do, so the task
                        // still succeeds with an empty list.
                        JSONArray array = obj.optJSONArray(DTBConstants.DATA);
                        ArrayList<RecordProjectInfo> list = new ArrayList<RecordProjectInfo>();
                        for (int i = 0; array != null && i < array.length(); i++) {
                            // getJSONObject throws if an entry is not an object, and that throw
                            // ends the whole response.
                            JSONObject record = array.getJSONObject(i);
                            ProjectInfo projectInfo = new ProjectInfo();
                            // project is required. If one record lacks it, the JSONException drops
                            // the entire list and the task ends with 111, not a partial result.
                            projectInfo.parseJSON(record.getJSONObject("project"));
                            List<AccessSampleInfo> samples = new ArrayList<AccessSampleInfo>();
                            // samples is optional. A missing array gives that record an empty
                            // sample list, while a non-object element inside it fails the whole
                            // task.
                            JSONArray sampleArray = record.optJSONArray("samples");
                            for (int j = 0; sampleArray != null && j < sampleArray.length(); j++) {
                                AccessSampleInfo sample = new AccessSampleInfo();
                                sample.parseJSON(sampleArray.getJSONObject(j));
                                samples.add(sample);
                            }
                            // tag and count are kept as strings and become "" when absent; count
                            // is not parsed as a number here.
                            list.add(new RecordProjectInfo(projectInfo, record.optString("tag"),
                                    record.optString("count"), samples));
                        }
                        notifyTaskCompleted(0, list);
                        return;
                    }
                } catch (JSONException e) {
                    // Any parse error is logged and then reported as 111.
                    e.printStackTrace();
                }
                notifyTaskError(111, errorInfo);
                return;
            } else if (DTBHttpResponse.RESULT_NETWORK_ERROR == httpResponse.getResult()
                    || DTBHttpResponse.RESULT_TIMEOUT == httpResponse.getResult()) {
                notifyTaskError(3, null);
                return;
            }
        }
        // Reached for a null or foreign response (errorInfo null) or an unexpected result code.
        notifyTaskError(111, errorInfo);
    }
}

/*
 * Fetches a list of projects for a user in one request. getAction turns fetchTag into the action
 * appended to SERVER_URL5, so the tag decides which list the server sends back. The form itself
 * carries only user id and user type from NetworkJsonHelper. Each element of the reply's data
 * array becomes a ProjectInfo, in array order. Network errors and timeouts give error 3; any other
 * failure gives error 101.
 */
package com.cmcc.datiba.engine.task;

import com.cmcc.datiba.bean.ProjectInfo;
import com.cmcc.datiba.engine.DTBHttpRequest;
import com.cmcc.datiba.engine.DTBHttpResponse;
import com.cmcc.datiba.utils.DTBConstants;
import com.cmcc.datiba.utils.encrypt.Base64;
import com.cmcc.framework.log.LogTracer;
import com.cmcc.framework.task.BaseRequest;
import com.cmcc.framework.task.BaseResponse;
import com.cmcc.framework.task.BaseTask;
import com.example.datiba.utils.SerUrlS;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Fetches a project list. fetchTag (SerUrlS.TYPE_*) picks the list: 1 all projects,
 * 3 projects with temp-saved samples, 4 projects with returned samples. Completes with an
 * ArrayList of ProjectInfo.
 */
public class GetJsonProjectTask extends BaseTask {
    /**
     * optString also turns a JSON number 1 into "1", so both forms match.
     */
    private static final String RESULT_SUCCESS = "1";

    private String mUserId;
    private int mFetchTag;
    private String mUserType;

    public GetJsonProjectTask(String userId, int fetchTag, String userType) {
        // 1 is the number on doGetJsonProject in the engine.
        super(1);
        mUserId = userId;
        mFetchTag = fetchTag;
        mUserType = userType;
    }

    @Override
    protected void prepareRequest(int step) {
        super.prepareRequest(step);
        // Only step 0 adds a request, so the task makes a single call.
        if (TASK_PHASE_DEFAULT == step) {
            DTBHttpRequest request = new DTBHttpRequest();
            String url = SerUrlS.SERVER_URL5;
            // The endpoint depends on mFetchTag. For example, TYPE_ZANCUN sends the request to
            // SERVER_URL5 + ZANCUN_TASK_ACTION.
            url = url + getAction();
            LogTracer.printLogLevelCritical(TAG, "Send URL: " + url);

            request.setUrl(url);
            // fetchTag is not in the form; it only picks the URL.
            request.setFormParam(NetworkJsonHelper.generateGetJsonProjectJson(mUserId, mUserType));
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
                // The body is Base64 text, decoded and read as UTF-8 before parsing.
                result = new String(Base64.decode(result.getBytes()), Charset.forName("UTF-8"));
                try {
                    JSONObject obj = new JSONObject(result);
                    if (RESULT_SUCCESS.equals(obj.optString(DTBConstants.RESULT))) {
                        // No data array means an empty list, which still counts as success.
                        JSONArray array = obj.optJSONArray(DTBConstants.DATA);
                        ArrayList<ProjectInfo> list = new ArrayList<ProjectInfo>();
                        for (int i = 0; array != null && i < array.length(); i++) {
                            ProjectInfo info = new ProjectInfo();
                            // A non-object element throws. The partial list is discarded and the
                            // task reports 101.
                            info.parseJSON(array.getJSONObject(i));
                            list.add(info);
                        }
                        // Callers cast the result to ArrayList.
                        notifyTaskCompleted(0, list);
                        return;
                    }
                } catch (JSONException e) {
                    // Logged only; the 101 error follows below.
                    e.printStackTrace();
                }
                notifyTaskError(101, errorInfo);
                return;
            } else if (DTBHttpResponse.RESULT_NETWORK_ERROR == httpResponse.getResult()
                    || DTBHttpResponse.RESULT_TIMEOUT == httpResponse.getResult()) {
                notifyTaskError(3, null);
                return;
            }
        }
        // Reached for a null or foreign response, where errorInfo stays null, or an unexpected
        // result code.
        notifyTaskError(101, errorInfo);
    }

    /**
     * Six tags each map to their own action. Any other value, including one not defined in
     * SerUrlS, falls to CESHI_TASK_ACTION rather than failing.
     */
    private String getAction() {
        switch (mFetchTag) {
            case SerUrlS.TYPE_ZHIPAI:
                return SerUrlS.ZHIPAI_TASK_ACTION;
            case SerUrlS.TYPE_ZANCUN:
                return SerUrlS.ZANCUN_TASK_ACTION;
            case SerUrlS.TYPE_TUIHUI:
                return SerUrlS.TUIHUI_TASK_ACTION;
            case SerUrlS.TYPE_SHENHE:
                return SerUrlS.SHENHE_TASK_ACTION;
            case SerUrlS.TYPE_CHENGGONG:
                return SerUrlS.CHENGGONG_TASK_ACTION;
            case SerUrlS.TYPE_SHIBAI:
                return SerUrlS.SHIBAI_TASK_ACTION;
            default:
                return SerUrlS.CESHI_TASK_ACTION;
        }
    }
}

/*
 * Fetches a user's inbox with one form post carrying the user id to the inbox action on
 * SERVER_URL5. The Base64 reply is decoded to JSON, and on a "result" of "1" each element of the
 * data array is parsed into an InboxBean and collected into a list. Network errors and timeouts
 * report error 3. Parse failures, refused replies and any other response report error 102.
 */
package com.cmcc.datiba.engine.task;

import com.cmcc.datiba.engine.DTBHttpRequest;
import com.cmcc.datiba.engine.DTBHttpResponse;
import com.cmcc.datiba.utils.DTBConstants;
import com.cmcc.datiba.utils.encrypt.Base64;
import com.cmcc.framework.log.LogTracer;
import com.cmcc.framework.task.BaseRequest;
import com.cmcc.framework.task.BaseResponse;
import com.cmcc.framework.task.BaseTask;
import com.example.datiba.model.InboxBean;
import com.example.datiba.utils.SerUrlS;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Fetches the system messages of a user. Completes with an ArrayList of InboxBean.
 */
public class InboxTask extends BaseTask {
    /**
     * Matched as text against "result"; a missing field gives "" and fails.
     */
    private static final String RESULT_SUCCESS = "1";

    private String mUid;

    /**
     * The user id is stored unchanged and only used by prepareRequest to build the form.
     */
    public InboxTask(String uid) {
        super(2);
        mUid = uid;
    }

    @Override
    protected void prepareRequest(int step) {
        super.prepareRequest(step);
        // Only step 0 adds a request, so the task makes a single call.
        if (TASK_PHASE_DEFAULT == step) {
            DTBHttpRequest request = new DTBHttpRequest();
            String url = SerUrlS.SERVER_URL5;
            url = url + SerUrlS.INBOX_ACTION;
            LogTracer.printLogLevelCritical(TAG, "Send URL: " + url);

            request.setUrl(url);
            request.setFormParam(NetworkJsonHelper.generateInboxJson(mUid));
            addRequest(request);
        }
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        super.handleResponse(request, response);
        // Captured before branching so both error 102 paths forward the server's message; null
        // when the response is missing or not a DTBHttpResponse.
        String errorInfo = null;
        if (null != response && response instanceof DTBHttpResponse) {
            DTBHttpResponse httpResponse = (DTBHttpResponse) response;
            errorInfo = httpResponse.getDTBErrorInfo();

            // Only result 0 has its body decoded. Results 2 and 4 report error 3 with no message.
            if (DTBHttpResponse.RESULT_OK == httpResponse.getResult()) {
                String result = httpResponse.getJsonStr();
                result = new String(Base64.decode(result.getBytes()), Charset.forName("UTF-8"));
                try {
                    JSONObject obj = new JSONObject(result);
                    if (RESULT_SUCCESS.equals(obj.optString(DTBConstants.RESULT))) {
                        // optJSONArray returns null for a missing or non-array data value; the
                        // loop condition then stops at once, and the task completes with an empty
                        // list rather than an error.
                        JSONArray array = obj.optJSONArray(DTBConstants.DATA);
                        ArrayList<InboxBean> list = new ArrayList<InboxBean>();
                        for (int i = 0; array != null && i < array.length(); i++) {
                            InboxBean info = new InboxBean();
                            // getJSONObject throws when an element is not an object. For example,
                            // data [{...}, 5] parses the first item and then throws, so the
                            // partial list is dropped and error 102 is reported.
                            info.parseJSON(array.getJSONObject(i));
                            list.add(info);
                        }
                        // Callers cast the result to ArrayList.
                        notifyTaskCompleted(0, list);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached on a parse failure or on any "result" other than "1".
                notifyTaskError(102, errorInfo);
                return;
            } else if (DTBHttpResponse.RESULT_NETWORK_ERROR == httpResponse.getResult()
                    || DTBHttpResponse.RESULT_TIMEOUT == httpResponse.getResult()) {
                notifyTaskError(3, null);
                return;
            }
        }
        // Covers a null response, a foreign response type, and any result code besides OK, network
        // error and timeout.
        notifyTaskError(102, errorInfo);
    }
}

/*
 * Requests one page of a phone number's points history with one form post to the score history
 * action on SERVER_URL5. The Base64 reply is decoded to JSON. On a "result" of "1", each element
 * of the data array becomes a RewardDetailInfo in the returned list. Network errors and timeouts
 * report 3, and all other failures report 124.
 */
package com.cmcc.datiba.engine.task;

import com.cmcc.datiba.bean.RewardDetailInfo;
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
 * Fetches one page of the points income (type 0) or expenditure (type 1) history.
 * Completes with an ArrayList of RewardDetailInfo.
 */
public class QueryScoreHistoryTask extends BaseTask {
    /**
     * Compared as text with "result"; a missing field reads as "" and fails.
     */
    private static final String RESULT_SUCCESS = "1";

    private String mMobilePhone;
    private int mType;
    private int mPage;
    private int mPageSize;

    /**
     * The type, page and page size are forwarded to generateQueryScoreHistoryJson as given; no
     * range check happens here, so paging limits are left to the server.
     */
    public QueryScoreHistoryTask(String mobilePhone, int type, int page, int pageSize) {
        super(39);
        mMobilePhone = mobilePhone;
        mType = type;
        mPage = page;
        mPageSize = pageSize;
    }

    @Override
    protected void prepareRequest(int step) {
        super.prepareRequest(step);
        // Only step 0 adds a request, so the task makes a single call.
        if (TASK_PHASE_DEFAULT == step) {
            DTBHttpRequest request = new DTBHttpRequest();
            String url = SerUrlS.SERVER_URL5;
            url = url + SerUrlS.QUERY_SCORE_HISTORY_ACTION;
            LogTracer.printLogLevelCritical(TAG, "Send URL: " + url);

            request.setUrl(url);
            request.setFormParam(NetworkJsonHelper.generateQueryScoreHistoryJson(mMobilePhone, mType, mPage, mPageSize));
            addRequest(request);
        }
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        super.handleResponse(request, response);
        // Read up front so both error 124 paths carry the server's message; it stays null for a
        // missing or foreign response.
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
                        // A missing or non-array data value gives null, and the loop then adds
                        // nothing, so a page past the end completes as an empty list rather than
                        // an error.
                        JSONArray array = obj.optJSONArray(DTBConstants.DATA);
                        ArrayList<RewardDetailInfo> list = new ArrayList<RewardDetailInfo>();
                        for (int i = 0; array != null && i < array.length(); i++) {
                            RewardDetailInfo info = new RewardDetailInfo();
                            // A non-object element makes getJSONObject throw, which discards the
                            // items already parsed and reports 124.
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
                notifyTaskError(124, errorInfo);
                return;
            } else if (DTBHttpResponse.RESULT_NETWORK_ERROR == httpResponse.getResult()
                    || DTBHttpResponse.RESULT_TIMEOUT == httpResponse.getResult()) {
                notifyTaskError(3, null);
                return;
            }
        }
        // Covers a null response, a foreign response type, and any result code other than OK,
        // network error and timeout.
        notifyTaskError(124, errorInfo);
    }
}

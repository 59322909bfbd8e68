/*
 * Thin wrapper over the Track analytics calls that forwards init, resume, pause and named events
 * only when DaTiBaApplication.IS_DEBUG is false, so debug builds record nothing. The string
 * constants are event names meant to be passed to onEvent.
 */
package com.cmcc.datiba.utils;

import android.content.Context;

import com.cmcc.datiba.activity.DaTiBaApplication;
import com.stonesun.mandroid.Track;

public class MATrackHelper {
    public static final String MATRACK_EVENT_NAME_TEMP_SAVE_CLICK_TIME = "temp_save_click_time";
    public static final String MATRACK_EVENT_NAME_LOGOUT_TIME = "logout_time";
    public static final String MATRACK_EVENT_NAME_SUBMIT_ANSWER_SUCCESS = "submit_answer_success";
    public static final String MATRACK_EVENT_NAME_LOGIN_SUCCESS = "login_success";
    public static final String MATRACK_EVENT_NAME_LOGIN_FAILED = "login_failed";
    public static final String MATRACK_EVENT_NAME_REGISTER_SUCCESS = "register_success";

    public static void onEvent(Context ctx, String eventName) {
        if (!DaTiBaApplication.IS_DEBUG) {
            // Every extra field of the event is sent as an empty string, so events differ only by
            // name.
            Track.onEvent(ctx, eventName, "", "", "", "", "", "", "");
        }
    }

    public static void init(Context ctx) {
        if (!DaTiBaApplication.IS_DEBUG) {
            Track.init(ctx);
        }
    }

    public static void onResume(Context ctx) {
        if (!DaTiBaApplication.IS_DEBUG) {
            Track.onResume(ctx);
        }
    }

    public static void onPause(Context ctx) {
        if (!DaTiBaApplication.IS_DEBUG) {
            Track.onPause(ctx);
        }
    }
}

package com.cmcc.datiba.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cmcc.datiba.activity.DaTiBaApplication;
import com.cmcc.datiba.bean.ProjectInfo;
import com.cmcc.datiba.bean.RecordProjectInfo;
import com.cmcc.datiba.bean.RewardDetailInfo;
import com.cmcc.datiba.bean.SampleInfo;
import com.cmcc.datiba.bean.UserInfo;
import com.cmcc.datiba.engine.task.SubmitResultTask;
import com.cmcc.datiba.utils.UploadImageUtil;
import com.cmcc.datiba.utils.encrypt.Base64;
import com.cmcc.framework.task.TaskEvent;
import com.example.datiba.model.AccessSampleInfo;
import com.example.datiba.model.InboxBean;
import com.example.datiba.utils.SerUrlS;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import stubs.survey.SurveyServer;

/** Every task type through DTBTaskEngine against the survey server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DTBTaskEngineTest {

    /**
     * The seeded account. Its password is only changed and restored by other test classes, never
     * here.
     */
    private static final String PHONE = "13800000001";
    /**
     * A singleton shared by all tests, so tasks from different tests run through the same engine.
     */
    private final DTBTaskEngine engine = DTBTaskEngine.getInstance();

    @Before
    public void startServer() throws Exception {
        SurveyServer.start();
    }

    @Test
    public void accountMessagesAndPoints() throws Exception {
        // The engine takes the phone and password base64-encoded. The first argument to `succeed`
        // is the task type the event must report, 7 for login.
        UserInfo login = (UserInfo) succeed(7, l -> engine.doLogin(b64(PHONE), b64("123456"), l));
        assertEquals("1001", login.getUserId());
        assertEquals(PHONE, login.getUserName());

        // Task 9 fills the shared user info even without a listener.
        DaTiBaApplication.clearUserInfo();
        // With a null listener there is no event to await, so the loop below polls the shared user
        // info. It allows up to 500 rounds of 10 ms, about 5 seconds, until the mobile phone is no
        // longer empty.
        engine.doGetAccountInfoTask("1001", "6", null);
        for (int i = 0; i < 500 && DaTiBaApplication.getUserInfo().getMobilePhone().isEmpty(); i++) {
            Thread.sleep(10);
        }
        // Kept from before the update and checked again after the refetch: the city can only match
        // if the task refreshes this same shared object.
        UserInfo ui = DaTiBaApplication.getUserInfo();
        assertEquals(PHONE, ui.getMobilePhone());
        assertEquals(101, ui.getCityId());

        assertNull(succeed(10, l -> engine.doSetUserInfoTask("1001", "小明", "2", "广东", "201", "广州市",
                "new@example.com", "6", "me.jpg", l)));
        assertEquals("new@example.com", ((UserInfo) succeed(9, l -> engine.doGetAccountInfoTask("1001", "6", l))).getEmail());
        assertEquals("广州市", ui.getCity());

        List<?> inbox = (List<?>) succeed(2, l -> engine.doInbox("1001", l));
        assertEquals("P002", ((InboxBean) inbox.get(0)).getProjectId());

        // The balance comes back as a string. The exchange below must lower it by exactly 1000;
        // for example, 5000 must read 4000 afterwards.
        int balance = Integer.parseInt((String) succeed(38, l -> engine.doQueryScoreTask(PHONE, l)));
        assertNull(succeed(40, l -> engine.doScoreExchangeTask("1001", "13900000000", "1001", "1", l)));
        assertEquals(String.valueOf(balance - 1000), succeed(38, l -> engine.doQueryScoreTask(PHONE, l)));
        // The argument after the phone selects the history. With 1 the newest entry is the
        // exchange just made (type 1004); with 0 three entries come back.
        List<?> spent = (List<?>) succeed(39, l -> engine.doQueryScoreHistoryTask(PHONE, 1, 1, 10, l));
        assertEquals("1004", ((RewardDetailInfo) spent.get(0)).getType());
        assertEquals(3, ((List<?>) succeed(39, l -> engine.doQueryScoreHistoryTask(PHONE, 0, 1, 10, l))).size());
        // These exchange arguments are refused with code 125.
        assertEquals(125, error(40, l -> engine.doScoreExchangeTask("1001", PHONE, "1004", "9", l)).code);

        // Portrait upload: the listener hears 1 and the picture is served under uploadimg/.
        File pic = File.createTempFile("portrait", ".jpg");
        Files.write(pic.toPath(), new byte[] {1, 2, 3, 4});
        // Stays 0 until `onUploadDone` runs, so the loop below can tell "no answer yet" from any
        // code the listener hears.
        final int[] done = {0};
        engine.doUploadFile("upload-test.jpg", pic.getPath(), SerUrlS.SERVER_URL5 + "p/file.action",
                new UploadImageUtil.OnUploadProcessListener() {
                    public void onUploadDone(int responseCode, String message) { done[0] = responseCode; }
                    public void onUploadProcess(int uploadSize) { }
                    public void initUpload(int fileSize) { }
                });
        for (int i = 0; i < 500 && done[0] == 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(1, done[0]);
        try (InputStream is = new URL(SerUrlS.SERVER_URL5 + "uploadimg/upload-test.jpg").openStream()) {
            assertEquals(4, is.readAllBytes().length);
        }
    }

    @Test
    public void projectsPapersAndSamples() throws Exception {
        // The third argument selects the project list. With 1 there are three projects, and the
        // third has as many answers as its maximum.
        List<?> projects = (List<?>) succeed(1, l -> engine.doGetJsonProject(null, "1001", 1, "6", l));
        assertTrue(projects instanceof ArrayList);
        assertEquals(3, projects.size());
        ProjectInfo full = (ProjectInfo) projects.get(2);
        assertEquals(full.getMaxcnt(), full.getPr_AnswerCount());
        assertEquals("P001", ((ProjectInfo) ((List<?>) succeed(1, l -> engine.doGetJsonProject(null, "1001", 3, "6", l))).get(0)).getPr_Code());
        assertEquals(1, ((List<?>) succeed(1, l -> engine.doGetJsonProject(null, "1001", 4, "6", l))).size());

        // The paper arrives as XML with its markup escaped as entities.
        String xml = (String) succeed(6, l -> engine.doGetXmlPager("P001", "6", "imei", "1001", l));
        assertTrue(xml.startsWith("&lt;paper&gt;"));
        // An unknown project code gives error 105.
        assertEquals(105, error(6, l -> engine.doGetXmlPager("NONE", "6", "imei", "1001", l)).code);

        // The single-answer project: no answer yet, then a submitted one.
        String uid = "u" + System.nanoTime();
        // A uid unique to this run must report "0", meaning no answer yet. A fixed uid would
        // already have an answer from an earlier run.
        assertEquals("0", new JSONObject((String) succeed(4, l -> engine.doIsAggainAnswerTask("P002", uid, l))).getString("result"));
        // The data of a successful submit is the new sample's code as an `Integer`. The last
        // string argument ("3") comes back as the saved sample's current page.
        int code = (Integer) succeed(14, l -> engine.doSubmitResultTask("P002", "True", "0", "2", "", "2016-03-21 10:00:00",
                "2016-03-21 10:05:00", "[Q1],[Q4_Num]", "%2C%271%27%2C%2730%27", "0", "", "", "0^x;", uid, "3", l));
        assertEquals("1", new JSONObject((String) succeed(4, l -> engine.doIsAggainAnswerTask("P002", uid, l))).getString("result"));
        // A reply without a numeric result is the task's error 112.
        SubmitResultTask noResult = new SubmitResultTask("P002", "True", "0", "2", "", "", "", "", "", "0", "", "", "", uid, "3");
        List<TaskEvent> events = new ArrayList<>();
        noResult.addListener(events::add);
        // An OK status whose body decodes to an empty JSON object, so there is no result number.
        // Events are posted to the main looper, so it is idled before they are read.
        noResult.handleResponse(null, new DTBHttpResponse(DTBHttpResponse.RESULT_OK, b64("{}")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(112, events.get(0).getCode());
        // The submitted sample is listed under the code the submit returned.
        List<?> auditing = (List<?>) succeed(3, l -> engine.doGetJsonLookedSample("P002", uid, "2", l));
        assertEquals(String.valueOf(code), ((AccessSampleInfo) auditing.get(0)).getS_Code());
        SampleInfo saved = (SampleInfo) succeed(12, l -> engine.doGetSampleInfoTask("P002", String.valueOf(code), "6", l));
        // The percent-encoded values sent with the submit are read back decoded, without the
        // leading comma.
        assertEquals("'1','30'", saved.getResultValues());
        assertEquals("3", saved.getCurrentPageId());
        assertNull(succeed(13, l -> engine.doSubmitPhoneLogTask("201600328", "15", "imei", "model", String.valueOf(code),
                "", "", "", "6", l)));
        assertNull(succeed(15, l -> engine.doSubmitMoniterResultTask(String.valueOf(code), "", "", "6", l)));

        // The first tagged record comes from the seeds: project P001 with sample 5001.
        List<?> records = (List<?>) succeed(8, l -> engine.doGetAllTaskTaggedTask("1001", l));
        RecordProjectInfo first = (RecordProjectInfo) records.get(0);
        assertEquals("success", first.getTag());
        assertEquals("P001", first.getProjectInfo().getPr_Code());
        assertEquals("5001", ((AccessSampleInfo) first.getSampleInfoList().get(0)).getS_Code());
    }

    @Test
    public void smsCodesRegisterForgetAndBind() throws Exception {
        // Builds an 11-digit number unique to this run from "139" and the first eight digits of
        // `nanoTime`. For example, `nanoTime` 123456789012345 gives 13912345678.
        String phone = "139" + String.valueOf(System.nanoTime()).substring(0, 8);
        assertNull(succeed(16, l -> engine.doGetSMSVerifyCodeTask(phone, 1, l)));
        String code = smsCode(phone);
        // A code with an extra leading character is refused with 120, and the message comes back
        // as the event text.
        Event refused = error(11, l -> engine.doRegisterTask(b64(phone), b64("abc123"), "201", "2", "", "广东", "广州市",
                "x" + code, "imei", 6, l));
        assertEquals(120, refused.code);
        assertEquals("验证码错误", refused.msg);
        assertNull(succeed(11, l -> engine.doRegisterTask(b64(phone), b64("abc123"), "201", "2", "", "广东", "广州市",
                code, "imei", 6, l)));
        // Registering the same phone a second time gives 113.
        assertEquals(113, error(11, l -> engine.doRegisterTask(b64(phone), b64("abc123"), "201", "2", "", "广东", "广州市",
                code, "imei", 6, l)).code);
        // Asking for a registration code (kind 1) for a phone already registered gives 115.
        assertEquals(115, error(16, l -> engine.doGetSMSVerifyCodeTask(phone, 1, l)).code);

        succeed(16, l -> engine.doGetSMSVerifyCodeTask(phone, 2, l));
        // A code of kind 2 was requested first, so 116 comes from the wrong code itself.
        assertEquals(116, error(17, l -> engine.doForgetPasswordTask(phone, "000000x", "newpass", l)).code);
        String resetCode = smsCode(phone);
        assertNull(succeed(17, l -> engine.doForgetPasswordTask(phone, resetCode, "newpass", l)));
        // Logging in with the new password proves the reset worked. The user id it returns is used
        // for the bind below.
        String userId = ((UserInfo) succeed(7, l -> engine.doLogin(b64(phone), b64("newpass"), l))).getUserId();

        // Same digits with a 137 prefix, so the number is just as unique and still unregistered.
        String other = "137" + phone.substring(3);
        succeed(16, l -> engine.doGetSMSVerifyCodeTask(other, 2, l));
        assertEquals(117, error(18, l -> engine.doBindPhoneNumberTask(other, "bad", userId, l)).code);
        String bindCode = smsCode(other);
        assertNull(succeed(18, l -> engine.doBindPhoneNumberTask(other, bindCode, userId, l)));
        // A freshly bound number starts with a balance of "0".
        assertEquals("0", succeed(38, l -> engine.doQueryScoreTask(other, l)));
    }

    @Test
    public void loginErrorsAndNetworkFailure() throws Exception {
        // A wrong password gives 108, and an unknown phone gives 107.
        assertEquals(108, error(7, l -> engine.doLogin(b64(PHONE), b64("wrong"), l)).code);
        assertEquals(107, error(7, l -> engine.doLogin(b64("13000000000"), b64("123456"), l)).code);

        String host = SerUrlS.SERVER_URL5;
        int port;
        // Port 0 lets the system pick a free port. The socket is closed straight away, so nothing
        // listens there when the login runs.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        SerUrlS.SERVER_URL5 = "http://127.0.0.1:" + port + "/";
        try {
            Event e = error(7, l -> engine.doLogin(b64(PHONE), b64("123456"), l));
            // A connection failure is reported as code 3 with no message.
            assertEquals(3, e.code);
            assertNull(e.msg);
        } finally {
            SerUrlS.SERVER_URL5 = host;
        }
    }

    // ------------------------------------------------------------------ helpers

    private static class Event {
        /**
         * True when the succeed callback fired, false when the error callback fired.
         */
        boolean ok;
        int type;
        int code;
        Object data;
        String msg;
    }

    /**
     * Fails with the task's code and message if the error callback fired. A success must also
     * carry code 0.
     */
    private Object succeed(int type, Function<DTBEngineListener, Integer> start) {
        Event e = await(type, start);
        if (!e.ok) {
            fail("task " + type + " failed: " + e.code + " " + e.msg);
        }
        assertEquals(0, e.code);
        return e.data;
    }

    /**
     * Returns the event so callers can check its code and message.
     */
    private Event error(int type, Function<DTBEngineListener, Integer> start) {
        Event e = await(type, start);
        assertTrue("task " + type + " should fail", !e.ok);
        return e;
    }

    /** Starts a task and idles the main looper (where events arrive) until its one event comes. */
    private Event await(int type, Function<DTBEngineListener, Integer> start) {
        // Filled by the listener. It is only touched on the main thread, as the check inside `add`
        // requires.
        final List<Event> events = new ArrayList<>();
        start.apply(new DTBEngineListener() {
            public void onDTBEngineSucceed(int t, int c, Object d) { add(true, t, c, d, null); }
            public void onDTBEngineError(int t, int c, String m) { add(false, t, c, null, m); }
            public void onDTBEngineInProgress(int t, Object d) { }
            private void add(boolean ok, int t, int c, Object d, String m) {
                // Events come back on the thread that started the task (here the main thread).
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                Event e = new Event();
                e.ok = ok; e.type = t; e.code = c; e.data = d; e.msg = m;
                events.add(e);
            }
        });
        // Up to 1000 rounds of idle plus a 10 ms sleep, at least 10 seconds in all. The sleep is
        // skipped once the event is in. Only events delivered in the same idle can make the count
        // below exceed one.
        for (int i = 0; i < 1000 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (events.isEmpty()) {
                sleep();
            }
        }
        assertEquals("events of task " + type, 1, events.size());
        assertEquals(type, events.get(0).type);
        return events.get(0);
    }

    private static String smsCode(String phone) throws Exception {
        try (InputStream is = new URL(SerUrlS.SERVER_URL5 + "stub/sms?phone=" + phone).openStream()) {
            return new String(is.readAllBytes(), "UTF-8");
        }
    }

    private static String b64(String s) {
        // `getBytes` uses the default charset. That does not matter for the plain ASCII phones and
        // passwords used here.
        return new String(Base64.encode(s.getBytes()));
    }

    /**
     * Wraps the interrupt so the polling loop in `await` needs no checked exception.
     */
    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}

/*
 * Runs OTSSyncHttpClient and the async client against the local server's test/page, test/upload
 * and test/download paths. The blocking client returns the body as a string, or a string starting
 * "errotMsg: " on any failure, and keeps the last status code for getResponseCode. The second test
 * checks that this status stays with the thread that made the request. The third checks that the
 * async client delivers its callback on the main looper.
 */
package com.chinamobile.ots.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.chinamobile.ots.util.http.AsyncHttpResponseHandler;
import com.chinamobile.ots.util.http.manager.OTSHttpClientManager;
import com.chinamobile.ots.util.http.manager.OTSSyncHttpClient;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubs.ots.OtsServer;

/** The blocking and the asynchronous client against the stand-in's page, upload and download targets. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientsTest {

	/**
	 * Address of the local server that OtsServer.start() brings up in setUp.
	 */
	private static final String BASE = "http://127.0.0.1:18766/";

	@Before
	public void setUp() throws Exception {
		OtsServer.start();
	}

	@Test
	public void blockingClientReturnsBodiesStatusesAndFiles() {
		OTSSyncHttpClient client = OTSHttpClientManager.getSyncHttpClient();
		assertTrue(client.get(BASE + "test/page?n=3").contains("test page 3"));
		assertEquals(200, client.getResponseCode());
		// The upload target answers with the number of bytes it received, here the 5000-byte body.
		assertEquals("{\"received\":5000}", client.post(null, BASE + "test/upload", null, new ByteArrayEntity(new byte[5000]), null));
		assertEquals("{\"received\":7}", client.put(null, BASE + "test/upload", new ByteArrayEntity(new byte[7]), "application/octet-stream"));

		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		// download returns the HTTP status as text and writes the body to dir/d.bin, 100000 bytes
		// here.
		assertEquals("200", client.download(BASE + "test/download?size=100000", dir.getPath(), "d.bin"));
		assertEquals(100000, new File(dir, "d.bin").length());

		String failed = client.get(BASE + "nothing");
		assertEquals(404, client.getResponseCode());
		// The error text carries the status, reason phrase and response body after the "errotMsg:
		// " prefix.
		assertTrue(failed, failed.startsWith("errotMsg: ") && failed.endsWith("404, reason phrase: Not Found, content: no action /nothing"));
		assertTrue(client.download(BASE + "nothing", new File(dir, "none.bin").getPath()).startsWith("errotMsg: "));
		// A refused connection also gives the "errotMsg: " form rather than throwing.
		assertTrue(client.get("http://127.0.0.1:1/").startsWith("errotMsg: "));
	}

	@Test
	public void eachThreadOfASharedBlockingClientGetsItsOwnAnswer() throws Exception {
		// A one-slot array lets the nested thread hand back its answer; null means the nested
		// request has not started yet.
		final String[] other = new String[1];
		OTSSyncHttpClient client = new OTSSyncHttpClient() {
			@Override
			protected void sendRequest(DefaultHttpClient c, HttpContext hc, HttpUriRequest request, String contentType,
					AsyncHttpResponseHandler handler, Context context) {
				// The first request has finished in super.sendRequest. A second thread now runs
				// and finishes its own request before this call returns.
				super.sendRequest(c, hc, request, contentType, handler, context);
				if (other[0] == null) {
					// another thread's request ends after this one's, before this one returns
					other[0] = "";
					Thread t = new Thread(() -> other[0] = get(BASE + "test/page?n=2"));
					t.start();
					try {
						t.join();
					} catch (InterruptedException e) {
						throw new RuntimeException(e);
					}
				}
			}
		};
		String failed = client.get(BASE + "nothing");
		assertTrue(failed, failed.startsWith("errotMsg: "));
		// The status is still 404 although the other thread's 200 came later, which shows each
		// thread reads its own code.
		assertEquals(404, client.getResponseCode());
		assertTrue(other[0].contains("test page 2"));
	}

	@Test
	public void asyncClientAnswersOnTheMainThread() throws Exception {
		// Slot 0 holds the body and slot 1 whether the callback ran on the main looper.
		final String[] result = new String[2];
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				result[0] = content;
				result[1] = String.valueOf(Looper.myLooper() == Looper.getMainLooper());
			}
		};
		OTSHttpClientManager.getAsyncHttpClient().get(BASE + "test/page?n=4", handler);
		// Polls for up to 500 × 10 ms = 5 s, idling the main looper each time so the posted
		// callback can run.
		for (int i = 0; i < 500 && result[0] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(result[0].contains("test page 4"));
		assertEquals("true", result[1]);
	}
}

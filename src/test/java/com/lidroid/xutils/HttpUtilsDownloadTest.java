package com.lidroid.xutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The APK download the update check uses: really fetched, with progress; an HTTP error fails. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsDownloadTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private HttpServer server;
	private final byte[] body = new byte[300000];

	private File result;
	private HttpException error;
	private long total, current;
	private boolean done;

	@Before
	public void start() throws Exception {
		for (int i = 0; i < body.length; i++) body[i] = (byte) i;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			boolean found = ex.getRequestURI().getPath().equals("/app.apk");
			ex.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
			try (OutputStream out = ex.getResponseBody()) { if (found) out.write(body); }
		});
		server.start();
	}

	@After
	public void stop() { server.stop(0); }

	private void download(String path, File target) throws Exception {
		new HttpUtils().download("http://127.0.0.1:" + server.getAddress().getPort() + path, target.getPath(),
				false, true, new RequestCallBack<File>() {
			@Override public void onSuccess(ResponseInfo<File> info) { result = info.result; done = true; }
			@Override public void onFailure(HttpException e, String msg) { error = e; done = true; }
			@Override public void onLoading(long t, long c, boolean up) {
				assertEquals(Looper.getMainLooper(), Looper.myLooper());
				total = t; current = c;
			}
		});
		for (int i = 0; i < 500 && !done; i++) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle(); }
	}

	@Test
	public void downloadsWithProgress() throws Exception {
		File target = new File(tmp.getRoot(), "sub/app.apk");
		download("/app.apk", target);
		assertNull(error);
		assertEquals(target, result);
		assertArrayEquals(body, Files.readAllBytes(target.toPath()));
		assertEquals(body.length, total);
		assertEquals(body.length, current);
	}

	@Test
	public void failsOnHttpError() throws Exception {
		File target = new File(tmp.getRoot(), "missing.apk");
		download("/missing.apk", target);
		assertNull(result);
		assertEquals(404, error.getExceptionCode());
		assertEquals(false, target.exists());
	}
}

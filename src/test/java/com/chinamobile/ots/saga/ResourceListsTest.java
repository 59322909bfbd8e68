/*
 * Checks that ResourceUpdateManager fetches resource lists from the local OtsServer, caches them
 * and parses them with queryServerObjects. The lists are test servers, web pages, license
 * departments, devices, videos and cloud servers. It also checks that OTSCTPServerCheckManager
 * picks a reachable server. The boolean on each get call chooses between fetching (true) and
 * reading the cache (false). setUp clears the cache so every test starts from nothing cached.
 */
package com.chinamobile.ots.saga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import com.chinamobile.ots.saga.updateres.OTSCTPServerCheckManager;
import com.chinamobile.ots.saga.updateres.ResourceUpdateManager;
import com.chinamobile.ots.saga.updateres.ResourceUpdateManager.ServerObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import stubs.ots.OtsServer;

/** Cached resource lists from the stand-in and the choice of a test server. */
@RunWith(RobolectricTestRunner.class)
public class ResourceListsTest {

	/**
	 * The shared singleton, initialised with the application context before each test.
	 */
	private ResourceUpdateManager manager;

	@Before
	public void setUp() throws Exception {
		OtsServer.start();
		Context ctx = RuntimeEnvironment.getApplication();
		manager = ResourceUpdateManager.getInstance().init(ctx);
		// Without this, lists cached by an earlier test would answer the cache-only reads below.
		manager.clear();
	}

	@Test
	public void listsAreFetchedOnceAndPointAtTheStandIn() throws Exception {
		// Passing true forces a fetch; the returned text is also what gets cached.
		String servers = manager.getTestServerJsonStr(ResourceUpdateManager.SPEEDTESTSERVER, true);
		List<ServerObject> list = manager.queryServerObjects(servers, ResourceUpdateManager.SPEEDTESTSERVER);
		// The first speed-test server entry points at the local server's host and port.
		assertEquals("127.0.0.1:18766", list.get(0).value);
		// cached: without fetching, the same text comes back
		assertEquals(servers, manager.getTestServerJsonStr(ResourceUpdateManager.SPEEDTESTSERVER, false));

		List<ServerObject> web = manager.queryServerObjects(manager.getWebJsonStr("en", true), ResourceUpdateManager.WEBJSON);
		assertEquals(2, web.size());
		assertTrue(web.get(0).value.startsWith("http://127.0.0.1:18766/test/page"));
		assertEquals("Public", manager.queryServerObjects(manager.getLicenseDepartmentJsonStr("en", true),
				ResourceUpdateManager.LICENSEINFOJSON).get(0).name);

		// updateAll returns true once every list is fetched. The cache-only reads after it then
		// find the device, video and cloud-server lists.
		assertTrue(manager.updateAll(false));
		// The first device entry is named after the running device's Build.MODEL.
		assertEquals(Build.MODEL, manager.queryServerObjects(manager.getDeviceListJsonStr(false), "device").get(0).name);
		assertEquals(1, manager.queryServerObjects(manager.getVideoJsonStr("zh", false), ResourceUpdateManager.VIDEOJSON).size());
		assertEquals(1, manager.queryServerObjects(manager.getCloudServerJsonStr(false), ResourceUpdateManager.CTPSERVER).size());
	}

	@Test
	public void failedFetchIsNotCached() {
		// An unknown type makes the fetch fail with "", and the cache-only read after it shows
		// nothing was stored.
		assertEquals("", manager.getTestServerJsonStr("nosuchtype", true));
		assertEquals("", manager.getTestServerJsonStr("nosuchtype", false));
		// a failed update keeps the copy cached before
		RuntimeEnvironment.getApplication().getSharedPreferences("serverRes", 0).edit().putString("nosuchtype", "{}").commit();
		assertEquals("", manager.updateTestServerJsonStr("nosuchtype"));
		assertEquals("{}", manager.getTestServerJsonStr("nosuchtype", false));
		// A response with status 0 parses to an empty list, not an error.
		assertTrue(manager.queryServerObjects("{\"status\":0,\"message\":\"失败\"}", "ftp").isEmpty());
	}

	@Test
	public void serverChecksSkipUnreachableEntries() {
		// Port 1 has nothing listening, so both checks skip that entry and return the bare host.
		List<String> servers = Arrays.asList("127.0.0.1:1", "127.0.0.1");
		assertEquals("127.0.0.1", OTSCTPServerCheckManager.getOptimumServer(servers));
		assertEquals("127.0.0.1", OTSCTPServerCheckManager.getAvailableServer(servers));
	}
}

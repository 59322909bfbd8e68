/*
 * Round-trips a list through CacheManager's private cache file: save, readable check, read back,
 * clean, then absence and a null read. It then writes the same list to a path under the external
 * files directory and reads it back with a plain ObjectInputStream. That file therefore holds
 * ordinary Java serialization.
 */
package com.chinamobile.ots.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.chinamobile.ots.util.cache.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** Serializable objects kept in private files and on external storage. */
@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

	@Test
	public void objectsAreSavedReadAndCleaned() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		CacheManager cache = CacheManager.getCacheManager(ctx);
		String name = cache.getCacheFileName("servers", "zh");
		// The name is built as cache_, then the key, an underscore, the language and a trailing
		// underscore.
		assertEquals("cache_servers_zh_", name);
		ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "b"));
		assertTrue(cache.savaCacheObject(list, name));
		assertTrue(cache.isReadableCacheData(name));
		assertEquals(list, cache.readCacheObject(name));
		cache.cleanObjectCache(name);
		assertFalse(cache.isExitsCacheData(name));
		// Reading a removed entry gives null rather than throwing.
		assertNull(cache.readCacheObject(name));

		File sd = new File(ctx.getExternalFilesDir(null), "cache/list.bin");
		assertTrue(cache.savaCacheObjectInSDcard(list, sd.getPath()));
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(sd))) {
			assertEquals(list, in.readObject());
		}
	}
}

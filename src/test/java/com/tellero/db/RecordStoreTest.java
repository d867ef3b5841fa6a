/*
 * Tests RecordStore over the plugin_record table: saving, replacing by id, reading back, deleting,
 * and the cap of a hundred records. The DatabaseHelper statics are cleared before each test, so
 * the store does not reuse a helper or database handle from an earlier test.
 */
package com.tellero.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tellero.data.AppOrPluginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The record tables every page keeps its lists and downloads in. */
@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {

	private RecordStore store;

	@Before
	public void setUp() {
		DatabaseHelper.instance = null;
		DatabaseHelper.database = null;
		store = RecordStore.getInstance(RuntimeEnvironment.getApplication(), "plugin_record");
	}

	/**
	 * The name is derived from the id, so id 7 gives 辅助7 and the name check ties a row to its id.
	 */
	private static AppOrPluginInfo info(int id, String ver) {
		AppOrPluginInfo info = new AppOrPluginInfo();
		info.id = id;
		info.ver = ver;
		info.name = "辅助" + id;
		return info;
	}

	@Test
	public void savedRecordIsReplacedByIdAndDeleted() {
		assertTrue(store.save(info(7, "1.0")));
		// The same id with version 2.0 replaces the first save and adds no row.
		store.save(info(7, "2.0"));

		assertEquals(1, store.count());
		assertEquals("2.0", store.getById(7).ver);
		assertEquals("辅助7", store.getAll().get(0) == null ? null : ((AppOrPluginInfo) store.getAll().get(0)).name);

		assertTrue(store.deleteById(7));
		assertNull(store.getById(7));
		// clear on a table that is already empty returns false.
		assertFalse(store.clear());
	}

	@Test
	public void tableKeepsAtMostOneHundredRecords() {
		// 101 saves with distinct ids leave 100 rows, and the newest, 101, is among them, so the
		// cap drops an older record.
		for (int i = 1; i <= 101; i++) {
			store.save(info(i, "1.0"));
		}
		assertEquals(100, store.count());
		assertEquals("1.0", store.getById(101).ver);
	}
}

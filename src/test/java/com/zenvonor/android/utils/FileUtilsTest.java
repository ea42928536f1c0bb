/*
 * Covers where the config string is kept: a file under the cache directory on external storage
 * when it is mounted, otherwise in the app's internal files. It also covers deletion, stream
 * copying and reading back only a String.
 */
package com.zenvonor.android.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.zenvonor.android.AppTestBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest extends AppTestBase {

	/**
	 * Built from the same constants as the code under test, so this path follows any change to the
	 * cache directory or file name.
	 */
	private final File external = new File(Environment.getExternalStorageDirectory() + FileUtils.CACHE_DIR, FileUtils.CONFIG_FILE_NAME);

	@Test
	public void configFileIsSavedReadAndDeletedOnExternalStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(FileUtils.saveString(app, "{\"city\":\"Sydney\"}"));
		assertTrue(external.exists());
		assertTrue(FileUtils.hasFile(app, FileUtils.CONFIG_FILE_NAME));
		assertEquals("{\"city\":\"Sydney\"}", FileUtils.readString(app));
		assertTrue(FileUtils.deleteFile(app, FileUtils.CONFIG_FILE_NAME));
		assertFalse(FileUtils.hasFile(app, FileUtils.CONFIG_FILE_NAME));
		FileUtils.saveString(app, "again");
		// deleteAllFiles also removes a config file written after the single delete.
		FileUtils.deleteAllFiles(app);
		assertFalse(external.exists());

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		FileUtils.CopyStream(new ByteArrayInputStream(new byte[]{1, 2, 3}), out);
		assertArrayEquals(new byte[]{1, 2, 3}, out.toByteArray());
	}

	@Test
	public void withoutExternalStorageTheConfigFileIsInternal() {
		// With storage unmounted the file lands in getFilesDir() and nothing appears on external
		// storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertTrue(FileUtils.saveString(app, "internal"));
		assertTrue(new File(app.getFilesDir(), FileUtils.CONFIG_FILE_NAME).exists());
		assertFalse(external.exists());
		assertEquals("internal", FileUtils.readString(app));
		FileUtils.deleteAllFiles(app);
		assertFalse(FileUtils.hasFile(app, FileUtils.CONFIG_FILE_NAME));
	}

	@Test
	public void readStringRefusesAnythingButAString() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// Writes a serialized Probe, not a String, straight into the internal config file.
		try (ObjectOutputStream out = new ObjectOutputStream(app.openFileOutput(FileUtils.CONFIG_FILE_NAME, Context.MODE_PRIVATE))) {
			out.writeObject(new Probe());
		}
		// readString gives null for it, and the untouched flag shows Probe's readObject hook never
		// ran.
		assertNull(FileUtils.readString(app));
		assertFalse(Probe.deserialized);
	}

	/** Notes when a stream brings it back to life. */
	static class Probe implements Serializable {
		/**
		 * Static so the test can read it after the stream has built, or failed to build, the
		 * object.
		 */
		static boolean deserialized;

		private void readObject(ObjectInputStream in) {
			deserialized = true;
		}
	}
}

package com.zenvonor.android.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.zenvonor.android.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Common functions for saving/retrieving data on the phone
 * either via internal or external methods depending on if external is available
 *
 */
public class FileUtils {
	
	// This is the root of the external path
	public static final String CACHE_DIR = "/Android/data/com.zenvonor.android/files/";
	/**
	 * File names are shared between external and internal storage, so only one branch's copy is
	 * used at a time.
	 */
	public static final String SAVED_FILE_NAME = "saved";
	public static final String CONFIG_FILE_NAME = "config";
	public static final String LOG_TAG = "FileUtils";
	/**
	 * When set, every operation goes to app-private internal storage even if external storage is
	 * mounted.
	 */
	private static boolean INTERNAL_ONLY = false;
	public static final String CONFIG_VERSION = "version";
	
	/**
	 * Read the bundled backup locations file
	 * @param c
	 * @return string containing json
	 */
	public static String readBackupLocations(Context c) {
		InputStream inputStream = c.getResources().openRawResource(R.raw.locations);
		
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		// Reads one byte at a time until end of stream; on an IOException whatever was read so far
		// is returned.
		int i;
		try {
			i = inputStream.read();
			while (i != -1) {
				byteArrayOutputStream.write(i);
				i = inputStream.read();
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Decodes with the platform default charset.
		return byteArrayOutputStream.toString();
	}

	/**
	 * delete a file
	 * 
	 * @param c
	 *            context
	 * @param filename
	 * @return true if successful, false if failure.
	 */
	public static boolean deleteFile(Context c, String filename) {

		boolean deleted = false;

		// External storage is used only when mounted writable; otherwise the file is deleted from
		// internal storage.
		if ((isExternalStorageAvailable() && !isExternalStorageReadOnly()) && !INTERNAL_ONLY) {
			final File extDir = new File(Environment.getExternalStorageDirectory() + CACHE_DIR, filename);

			if (extDir != null) {
				deleted = extDir.delete();
			}
		} else {
			deleted = c.deleteFile(filename);
		}
		return deleted;
	}

	public static boolean deleteAllFiles(Context c) {

		if ((isExternalStorageAvailable() && !isExternalStorageReadOnly()) && !INTERNAL_ONLY) {

			// Deletes only plain files directly inside the cache directory; subdirectories that
			// are not empty stay.
			final File extDir = new File(Environment.getExternalStorageDirectory() + CACHE_DIR, "");
			if (extDir != null) {
				if (extDir.isDirectory()) {
					File[] files = extDir.listFiles();
					if (files != null) {
						for (File f : files) {
							f.delete();
						}
					}
				}
			}
		} else {
			String[] files = c.fileList();
			for (String f : files) {
				c.deleteFile(f);
			}
		}
		// Always true, whether or not any deletion succeeded.
		return true;
	}

	public static boolean hasFile(Context c, String filename) {
		boolean hasFile = false;

		// isExternalStorageAvailable is false for read-only media, so this picks the same location
		// as saveString and readString.
		if (isExternalStorageAvailable() && !INTERNAL_ONLY) {

			final File extDir = new File(Environment.getExternalStorageDirectory() + CACHE_DIR, filename);
			if (extDir != null) {
				hasFile = extDir.exists();
			}
		} else {
			File file = new File(c.getFilesDir(), filename);
			if (file != null) {
				hasFile = file.exists();
			}
		}

		return hasFile;
	}

	/**
	 * Save a string to the config file
	 * 
	 * @param c
	 * @param jsonString
	 * @return true if the string was written
	 */
	public static boolean saveString(Context c, String jsonString) {
		boolean success = false;

		if ((isExternalStorageAvailable() && !isExternalStorageReadOnly()) && !INTERNAL_ONLY) {

			File sdCard = Environment.getExternalStorageDirectory();
			File dir = new File(sdCard.getAbsolutePath() + CACHE_DIR);
			// The result is ignored; if the directory cannot be made the write below fails and
			// false is returned.
			dir.mkdirs();
			File savedFile = new File(dir, CONFIG_FILE_NAME);

			ObjectOutput oos = null;
			try {
				// Written with Java serialization, so the file holds a serialized String rather
				// than plain text and must be read back through readString.
				oos = new ObjectOutputStream(new FileOutputStream(savedFile));
				oos.writeObject(jsonString);
				success = true;
			} catch (IOException e) {
				Log.w(LOG_TAG, "Error writing, possibly because external storage not mounted " + savedFile, e);
			} catch (Exception e) {
				Log.w(LOG_TAG, "Failed to save file", e);
			} finally {
				if (oos != null) {
					try {
					oos.close();
					} catch(IOException ioe) {
						
					}
				}
			}
		} else {
			
			Log.w(LOG_TAG, "Using internal memory: saveConfigFile");

			ObjectOutput out = null;
			try {
				out = new ObjectOutputStream(c.openFileOutput(CONFIG_FILE_NAME, Context.MODE_PRIVATE));
				out.writeObject(jsonString);
				success = true;
			} catch (Exception e) {
				Log.w(LOG_TAG, "Failed to save file", e);
			} finally {
				if ( out != null ) {
					try {
						out.close();
					} catch(IOException ioe) {
						
					}
				}
			}
		}
		return success;
	}

	/**
	 * Read a config file from disk
	 * 
	 * @param c
	 * @return the saved string, or null if it could not be read
	 */
	public static String readString(Context c) {

		String jsonString = null;

		// Read json into a string
		ObjectInput ois = null;
		// Must pick the same location rule as saveString, or a saved config will not be found.
		if ((isExternalStorageAvailable() && !isExternalStorageReadOnly()) && !INTERNAL_ONLY) {
			try {
				File savedFile = new File(Environment.getExternalStorageDirectory() + FileUtils.CACHE_DIR,
						FileUtils.CONFIG_FILE_NAME);
				// Only String may be deserialized; any other class in the stream aborts the read
				// and null is returned.
				ois = openStringInput(new FileInputStream(savedFile));
				jsonString = (String) ois.readObject();
				// A second close in finally is harmless; the stream is closed again only if this
				// line was skipped.
				ois.close();
			} catch (Exception ex) {
				Log.e(LOG_TAG, "failed to load file", ex);
			} finally {
				if ( ois != null ) {
					try {
						ois.close();
					} catch (IOException e) {
						
					}
				}
			}
		} else {
			Log.w(FileUtils.LOG_TAG, "Using internal memory: readConfigFile");
			try {
				ois = openStringInput(c.openFileInput(FileUtils.CONFIG_FILE_NAME));
				jsonString = (String) ois.readObject();
				ois.close();
			} catch (Exception ex) {
				Log.e(LOG_TAG, "failed to load file", ex);
			} finally {
				if (ois != null) {
					try {
						ois.close();
					} catch (IOException e) {

					}
				}
			}
		}

		return jsonString;
	}

	/**
	 * Object stream that only resolves the String class
	 */
	private static ObjectInputStream openStringInput(InputStream in) throws IOException {
		return new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				// Compares the class name exactly, so a stream holding anything but a String fails
				// with InvalidClassException.
				if (!String.class.getName().equals(desc.getName())) {
					throw new InvalidClassException(desc.getName(), "Unexpected class in config file");
				}
				return super.resolveClass(desc);
			}

			@Override
			protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
				// Proxy classes are always refused.
				throw new InvalidClassException("Unexpected proxy class in config file");
			}
		};
	}

	/**
	 * 
	 * @return true if external storage is mounted read-only
	 * 
	 *         ie: can read but not write
	 */
	public static boolean isExternalStorageReadOnly() {
		String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
			return true;
		}
		return false;
	}

	/**
	 * is a extenal storage device plugged in e.g sd card
	 * 
	 * @return true if we have external storage, false if not
	 */
	public static boolean isExternalStorageAvailable() {

		String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
			return true;
		}
		return false;
	}

	/**
	 * basic copy streams, read bytes and write bytes; exceptions are ignored
	 * 
	 * @param is
	 * @param os
	 */
	public static void CopyStream(InputStream is, OutputStream os) {
		
		try {
			final int buffer_size = 1024;

			byte[] bytes = new byte[buffer_size];

			// Copies in 1024-byte chunks until read returns -1; neither stream is closed here.
			for (;;) {
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
			// Errors end the copy silently, so the caller cannot tell a partial copy from a
			// complete one.
			;
		}
	}
}

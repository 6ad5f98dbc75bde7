/*
 * Reads and writes whole text files as UTF-8. readFile and writeFile work on the app's private
 * files through the Context, writeFileToSD writes one fixed file on external storage, and
 * checkFileExist tests any path. Failures never reach the caller: reads give "" and writes are
 * logged through BaseUtil.LogE.
 */
package com.taldenex.app.android.utils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Text files in the app's private files directory. */
public class FileUtils {

	/** The file's text, or "" when it is missing or unreadable. */
	public static String readFile(Context context, String name) {
		// Copies the stream into memory in 4 KB chunks and decodes only at the end, so a
		// multi-byte character split across two reads still decodes whole; a missing file is an
		// IOException and so gives "".
		try (InputStream in = context.openFileInput(name)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	public static String readFileData(Context context, String name) {
		return readFile(context, name);
	}

	public static void writeFile(Context context, String name, String body) {
		// MODE_PRIVATE replaces any earlier contents rather than appending.
		try (OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
			out.write(body.getBytes("UTF-8"));
		} catch (IOException e) {
			BaseUtil.LogE("writeFile " + name + ": " + e);
		}
	}

	/** Keeps a copy of the last cinema reply on external storage (for inspection). */
	public static void writeFileToSD(String body) {
		File file = new File(Environment.getExternalStorageDirectory(), "taldenex/cinema.xml");
		// The taldenex folder is created first because the stream cannot open a file whose parent
		// directory is absent.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(body.getBytes("UTF-8"));
		} catch (IOException e) {
			BaseUtil.LogE("writeFileToSD: " + e);
		}
	}

	public static boolean checkFileExist(String path) {
		return new File(path).exists();
	}
}

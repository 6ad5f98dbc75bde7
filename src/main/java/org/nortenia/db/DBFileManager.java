/*
 * Writes and reads raw byte arrays in the app's private files directory, appending .dat so both
 * methods address the same file. Errors are printed and swallowed, not thrown.
 */
package org.nortenia.db;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DBFileManager {
	
	public static void saveDBFile(String filename,byte[] content,Context context){
		FileOutputStream out = null;
		try {
			// MODE_PRIVATE replaces any existing file, so it holds only the latest save.
			out = context.openFileOutput(filename+".dat", Context.MODE_PRIVATE);
			out.write(content);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(out!=null){
				try {	
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Returns null both for a missing file and for a read error.
	 */
	public static byte[] loadDBFile(String filename,Context context){
		File file = context.getFileStreamPath(filename+".dat");
		if(!file.exists()){
			return null;
		}
		FileInputStream input = null;
		byte[] buffer = null;
		try {
			input = context.openFileInput(filename+".dat");
			// For a local file available() gives the remaining bytes, so an empty file yields a
			// zero-length array, not null.
			buffer = new byte[input.available()];
			// Fill the buffer; stops once it is full so an empty file cannot loop forever
			int offset = 0;
			int count;
			while (offset < buffer.length && (count = input.read(buffer, offset, buffer.length - offset)) != -1) {
				offset += count;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			buffer = null;
		} catch (Exception e) {
			e.printStackTrace();
			buffer = null;
		}finally{
			if(input!=null){
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return buffer;
	}
}

/*
 * Static helpers that create directories and empty files, overwrite a file with a byte array, and
 * delete a file or a directory with its direct children.
 */
package com.nortenia.sns.util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

	public static void mkDirs(String dir) throws Exception{
		File target = new File(dir);
		// mkdirs also creates missing parents; its false result is ignored.
		if(target == null || !target.isDirectory()){
			target.mkdirs();
		}
	}

	public static File checkFile(String file) throws Exception{
		File target = new File(file);
		try {
			// target keeps the unmodified path; only the parent path is normalized. A path with no
			// slash makes substring(0, -1) throw, which this catch does not take.
			file = file.replace("\\", "/").replace("//", "/");
			File parent = new File(file.substring(0, file.lastIndexOf("/")));
			if(!parent.isDirectory()){
				parent.mkdirs();
			}
			if(!target.isFile()){
				target.createNewFile();
			}
		} catch (IOException e) {
			// Null tells the caller that creating the file failed.
			target = null;
			e.printStackTrace();
		}
		return target;
	}

	public static void writeFile(File file, byte[] data) throws Exception  {

		DataOutputStream dos = null;
		FileOutputStream fos = null;

		try {
			fos = new FileOutputStream (file);
			dos = new DataOutputStream(fos);

			dos.write(data);
			dos.flush();
		} catch (Exception e) {
			throw e;
		}finally{
			try {
				if(dos != null){
					dos.flush();
					dos.close();
				}
				if(fos != null){
					fos.flush();
					fos.close();
				}
			} catch (Exception e2) {
			}
		}

	}

	public static void deleteFile(File target) throws Exception{
		if( target != null && target.isDirectory()){
			// Removes only direct children; a non-empty subdirectory survives, and target.delete
			// then fails too, with results ignored.
			for(File file: target.listFiles()){
				file.delete();
			}
			target.delete();
		}else if(target != null && target.isFile() ){
			target.delete();
		}
	}
}

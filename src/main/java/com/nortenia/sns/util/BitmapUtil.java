package com.nortenia.sns.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Most methods here recycle the bitmap they are given, so callers must not draw or reuse it after
 * the call; the returned bitmap is a new one owned by the caller.
 */
public class BitmapUtil {
	/**
	 * 缩放
	 * @param bgimage 
	 * @param newWidth 缩放后宽度
	 * @param newHeight 缩放后高度
	 * @return
	 */
	public Bitmap zoomImage(Bitmap bgimage, double newWidth,double newHeight){
		// 获取这个图片的宽和高   
		float width = bgimage.getWidth();   
		float height = bgimage.getHeight();   
		// 创建操作图片用的matrix对象   
		Matrix matrix = new Matrix();   
		// 计算宽高缩放率   
		float scale;
		// Only the longer side is fitted and the other follows at the same ratio; a square uses
		// newWidth. Example: 800x600 with newWidth 400 gives scale 0.5 and 400x300, while 600x800
		// with newHeight 400 gives 300x400.
		if (width >= height) {
			scale = (float)newWidth / (float)width;
		}else {
			scale = (float)newHeight / (float)height;
		}
		// 缩放图片动作   
		matrix.postScale(scale, scale);   
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int)width, (int)height, matrix, true); 
		// The source is recycled once the scaled copy exists, so bgimage cannot be used after this
		// returns, unless a scale of 1 returned bgimage itself.
		if(bgimage!=null && bgimage!=bitmap && !bgimage.isRecycled()){  
			bgimage.recycle();
		}
		return bitmap;   
	}   
	
	/**
	 * 
	 * @param f
	 * @param newWidth
	 * @param newHeight
	 * @return
	 * @throws Exception
	 */
	public Bitmap getBitmapFromFile(File f, int newWidth, int newHeight)
	throws Exception{
		// Width and height are scaled separately, so the aspect ratio is not kept: 800x600 to
		// 400x400 uses 0.5 and about 0.667. Returns null when f is null or does not exist.
		Bitmap bitmap = null;
		if(f!=null && f.exists()){
			Bitmap bmp = null;
			try{
				BitmapFactory.Options o = new BitmapFactory.Options();
				bmp = BitmapFactory.decodeFile(f.getAbsolutePath(), o);  
				// 获取这个图片的宽和高   
				float width = bmp.getWidth();   
				float height = bmp.getHeight();   
				// 创建操作图片用的matrix对象   
				Matrix matrix = new Matrix();   
				// 计算宽高缩放率   
				float scaleWidth = ((float) newWidth) / width;   
			    float scaleHeight = ((float) newHeight) / height; 
				// 缩放图片动作   
				matrix.postScale(scaleWidth, scaleHeight);   
				bitmap = Bitmap.createBitmap(bmp, 0, 0, (int)width, (int)height, matrix, true); 
			}catch(Exception e){
				throw e;
			}finally{
				try{
					// The full-size decoded bitmap is freed in finally, so it is released even
					// when scaling throws; only the scaled copy is returned, which is bmp itself at
					// its own size.
					if(bmp!=null && bmp!=bitmap && !bmp.isRecycled()){  
						bmp.recycle();  
						System.gc();  
					}
					System.gc();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	/**
	 * 
	 * @param f
	 * @param newWidth
	 * @return
	 * @throws Exception
	 */
	public Bitmap getBitmapFromFileByScale(File f, int newWidth) throws Exception {
		// Only newWidth is fitted and the height follows at the same ratio: 800x600 with newWidth
		// 200 gives scale 0.25 and 200x150.
		Bitmap bitmap = null;
		if(f!=null && f.exists()){
			Bitmap bmp = null;
			try{
				BitmapFactory.Options o = new BitmapFactory.Options();
				bmp = BitmapFactory.decodeFile(f.getAbsolutePath(), o);  
				// 获取这个图片的宽和高   
				float width = bmp.getWidth();   
				float height = bmp.getHeight();   
				// 创建操作图片用的matrix对象   
				Matrix matrix = new Matrix();   
				// 计算宽高缩放率   
				float scale = ((float) newWidth) / width;   
			    // 缩放图片动作   
				matrix.postScale(scale, scale);   
				bitmap = Bitmap.createBitmap(bmp, 0, 0, (int)width, (int)height, matrix, true); 
			}catch(Exception e){
				throw e;
			}finally{
				try{
					if(bmp!=null && bmp!=bitmap && !bmp.isRecycled()){  
						bmp.recycle();  
						System.gc();  
					}
					System.gc();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	
	/**
	 * 
	 * @param is
	 * @param saveFile
	 * @param width
	 * @param quality
	 * @return
	 * @throws Exception
	 */
	public Bitmap transImage(InputStream is, File saveFile, int width, int quality)
	throws Exception{
		// Scales to the given width, keeps the aspect ratio and writes JPEG to saveFile. The input
		// stream is not closed here, so the caller still owns it. The decoded bitmap is recycled;
		// the returned scaled one is not, nor the decoded one when it is returned at its own width.
		Bitmap bmp = null;
		Bitmap resizeBitmap = null;
		FileOutputStream out = null;
		try{
			bmp = BitmapFactory.decodeStream(is);
			int w = bmp.getWidth();   
			int h = bmp.getHeight();  
			float scaleWidth = ((float) width) / w; 
			// 创建操作图片用的matrix对象   
			Matrix matrix = new Matrix();   
			// 计算宽高缩放率
			matrix.postScale(scaleWidth, scaleWidth);   
			resizeBitmap = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, false);
			
			/* 将Bitmap保存在文件中 */
			out = new FileOutputStream(saveFile);
			resizeBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}catch(Exception e){
			throw e;
		}finally{
			try{
				if(bmp!=null && bmp!=resizeBitmap && !bmp.isRecycled()){  
					bmp.recycle();  
				}
				if(out!=null){
					out.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			System.gc();
		}
		return resizeBitmap;
	}
	/**
	 * 复制图片并以PNG格式保存到文件
	 * @param bmp
	 * @param saveFile
	 * @param quality
	 * @return
	 * @throws Exception
	 */
	public Bitmap compressToFile(Bitmap bmp, File saveFile, int quality)
	throws Exception{
		// Copies at the original size with an identity matrix and writes PNG. PNG is lossless, so
		// quality does not change the file.
		Bitmap resizeBitmap = null;
		FileOutputStream out = null;
		try{
			int w = bmp.getWidth();   
			int h = bmp.getHeight();  
			// 创建操作图片用的matrix对象   
			Matrix matrix = new Matrix();   
			resizeBitmap = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, false);
			
			/* 将Bitmap保存在文件中 */
			out = new FileOutputStream(saveFile);
			resizeBitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
		}catch(Exception e){
			throw e;
		}finally{
			try{
				// The input bmp is recycled even when the copy or the write fails, unless the copy
				// is bmp itself (an immutable bmp).
				if(bmp!=null && bmp!=resizeBitmap && !bmp.isRecycled()){  
					bmp.recycle();  
				}
				if(out!=null){
					out.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			System.gc();
		}
		return resizeBitmap;
	}
	/**
	 * 
	 * @param bmp
	 * @param saveFile
	 * @param width
	 * @param height
	 * @param quality
	 * @return
	 * @throws Exception
	 */
	public Bitmap transImage(Bitmap bmp, File saveFile, int width, int height, int quality)
	throws Exception{
		// Stretches to exactly width x height without keeping the aspect ratio, writes JPEG, and
		// recycles bmp in finally unless bmp itself is returned at its own size.
		Bitmap resizeBitmap = null;
		FileOutputStream out = null;
		try{
			int w = bmp.getWidth();   
			int h = bmp.getHeight();  
			float scaleWidth = ((float) width) / w; 
			float scaleHeight = ((float) height) / h; 
			// 创建操作图片用的matrix对象   
			Matrix matrix = new Matrix();   
			// 计算宽高缩放率
			matrix.postScale(scaleWidth, scaleHeight);   
			resizeBitmap = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, false);
			
			/* 将Bitmap保存在文件中 */
			out = new FileOutputStream(saveFile);
			resizeBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}catch(Exception e){
			throw e;
		}finally{
			try{
				if(bmp!=null && bmp!=resizeBitmap && !bmp.isRecycled()){  
					bmp.recycle();  
				}
				if(out!=null){
					out.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			System.gc();
		}
		return resizeBitmap;
	}
	/**
	 * 
	 * @param bmp
	 * @param saveFile
	 * @param compressFormat
	 * @param width
	 * @param quality
	 * @return
	 * @throws Exception
	 */
	public Bitmap transImage(Bitmap bmp, File saveFile, Bitmap.CompressFormat compressFormat, int width, int quality)
	throws Exception{
		// Width sets one uniform scale and the height follows: 1000x500 to width 500 gives
		// 500x250. quality only matters for lossy formats.
		Bitmap resizeBitmap = null;
		FileOutputStream out = null;
		try{
			int w = bmp.getWidth();   
			int h = bmp.getHeight();  
			float scaleWidth = ((float) width) / w; 
			// 创建操作图片用的matrix对象   
			Matrix matrix = new Matrix();   
			// 计算宽高缩放率
			matrix.postScale(scaleWidth, scaleWidth);   
			resizeBitmap = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, false);
			
			/* 将Bitmap保存在文件中 */
			out = new FileOutputStream(saveFile);
			resizeBitmap.compress(compressFormat, quality, out);
		}catch(Exception e){
			throw e;
		}finally{
			try{
				if(bmp!=null && bmp!=resizeBitmap && !bmp.isRecycled()){  
					bmp.recycle();  
				}
				if(out!=null){
					out.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			System.gc();
		}
		return resizeBitmap;
	}
	/**
	 * 
	 * @param bmp
	 * @param saveFile
	 * @param height
	 * @param quality
	 * @return
	 * @throws Exception
	 */
	public Bitmap transImageByHeight(Bitmap bmp, File saveFile, int height, int quality)
	throws Exception{
		// Height sets one uniform scale and the width follows: 600x900 to height 300 gives
		// 200x300.
		Bitmap resizeBitmap = null;
		FileOutputStream out = null;
		try{
			int w = bmp.getWidth();   
			int h = bmp.getHeight();  
			float scaleHeight = ((float) height) / h; 
			// 创建操作图片用的matrix对象   
			Matrix matrix = new Matrix();   
			// 计算宽高缩放率
			matrix.postScale(scaleHeight, scaleHeight);   
			resizeBitmap = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, false);
			/* 将Bitmap保存在文件中 */
			out = new FileOutputStream(saveFile);
			resizeBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}catch(Exception e){
			throw e;
		}finally{
			try{
				if(bmp!=null && bmp!=resizeBitmap && !bmp.isRecycled()){  
					bmp.recycle();  
				}
				if(out!=null){
					out.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			System.gc();
		}
		return resizeBitmap;
	}
	
	/**
	 * 获取缓存图片
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public static Bitmap getCacheBitmap(String path) throws Exception{
		File file = new File(path);
		// new File never returns null, so only a missing or empty file returns null here. A file
		// that cannot be decoded also gives null, from decodeFile.
		if(file==null || !file.exists() || file.length()<=0){
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}
	
	/**
	 * bitmap转string
	 * @param bitmap
	 * @param compress
	 * @return
	 * @throws Exception
	 */
	@SuppressLint("NewApi")
	public static String bitmapToString(Bitmap bitmap, int compress) throws Exception{
		ByteArrayOutputStream bStream = null;
		try{
			bStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, compress, bStream);
			byte[] bytes = bStream.toByteArray();
			// Flag 0 is Base64.DEFAULT, which wraps the output into lines, so the decoding side
			// must accept line breaks.
			String string = Base64.encodeToString(bytes, 0);
			// The bitmap is recycled only after a successful encode; if compress throws, it stays
			// alive.
			if(bitmap!=null && !bitmap.isRecycled()){
				bitmap.recycle();
			}
			return string;
		}catch(Exception e){
			throw e;
		}finally{
			try{
				if(bStream!=null){
					bStream.flush();  
					bStream.close();
				}
			}catch(Exception e){}
		}
	}
	
	/**
	 * 将bitmap保存到本地文件
	 * @param path
	 * @param mBitmap
	 * @return
	 * @throws Exception
	 */
	public static void saveBitmap(String path, Bitmap mBitmap, Bitmap.CompressFormat compressFormat, int quality)
	throws Exception{
		FileOutputStream fOut = null; 
		try{
			File f = new File(path);
			// The parent directory must already exist, because neither createNewFile nor
			// FileOutputStream creates it. An existing file is overwritten.
			if(!f.exists()){
				f.createNewFile();
			}
			fOut= new FileOutputStream(f);
			mBitmap.compress(compressFormat, quality, fOut);
		}catch(Exception e){
			throw e;
		}finally{
			try{
				// Errors from flush or close are swallowed. mBitmap is not recycled and stays
				// owned by the caller.
				if(fOut!=null){
					fOut.flush();  
					fOut.close();
				}
			}catch(Exception e){}
		}
	}
	/**
	 * bitmap转bytes
	 * @param bm
	 * @return
	 */
	public static byte[] bitmapToBytes(Bitmap bm) {  
        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
        // PNG ignores the quality value; bm is left intact for the caller.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);  
        return baos.toByteArray();  
    } 
}

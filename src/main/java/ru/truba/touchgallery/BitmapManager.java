/*
 * Keeps decoded bitmaps in a process-wide cache of soft references, backed by files in one
 * directory named by the md5 hash of each key. getBitmap checks memory first and falls back to
 * decoding the file, while addBitmap caches a new bitmap and writes it as PNG. initFilePath must
 * be called first, since every path is built by appending a name to filePath. Helpers also scale
 * bitmaps and count or delete files whose names start with a tag, skipping ".gif" files.
 */
package ru.truba.touchgallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.torrara.gangzha.util.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 图片管理类
 *
 */
public class BitmapManager {
	//单例模式
	private static BitmapManager instance;
	private static byte[] emptyBytes = new byte[0];
	private String filePath = null;
	/**
	 * Soft references let the garbage collector reclaim bitmaps under memory pressure, so a key
	 * can remain while its reference returns null.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache = null;

	/**
	 * 构造函数
	 */
	private BitmapManager() {
		//初始化，申请内存
		imageCache = new HashMap<String, SoftReference<Bitmap>>();
	}

	public static BitmapManager getInstance() {
		if(instance == null) {
			instance = new BitmapManager();
		}
		return instance;
	}

	public void initFilePath(String filePath) {
		// Adds a trailing slash when missing, so "/sdcard/img" becomes "/sdcard/img/" and file
		// names can be appended directly.
		if(!filePath.endsWith("/")) {
			this.filePath = filePath + "/";
		}
		else {
			this.filePath = filePath;
		}
	}

	public Bitmap getBitmap(String key) throws FileNotFoundException {
		Bitmap bitmap = null;
		// A null or empty key returns null without touching the cache or the disk.
		if((key != null) && (!"".equals(key))) {
			if(imageCache.containsKey(key)) {
				// An entry may already have been cleared by the collector, so a null result here
				// falls through to a disk reload.
				bitmap = imageCache.get(key).get();
			}
			if(bitmap == null) {
				// Throws FileNotFoundException when no file exists for the key, and the cache is
				// then left unchanged.
				bitmap = getLocalBitmap(key);
			}
			// Stores whatever was found, including a null decode result, under a fresh soft
			// reference.
			imageCache.put(key, new SoftReference<Bitmap>(bitmap));
		}
		return bitmap;
	}

	public void addBitmap(String key, Bitmap value) {
		// Only the first add for a key caches and writes (unless its write failed); later values for it
		// are ignored.
		if(!imageCache.containsKey(key)) {
			imageCache.put(key, new SoftReference<Bitmap>(value));
			saveBitmap(value, key);
		}
	}

	// 本地文件名为 key 的 md5
	private Bitmap getLocalBitmap(String key) throws FileNotFoundException {
		String newFileName = Utility.md5(key);
		String filePathName = filePath + newFileName;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, and the purgeable options
		// let the system free pixel memory and decode again from the shared input.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		FileInputStream fis = new FileInputStream(new File(filePathName));
		try {
			return BitmapFactory.decodeStream(fis, null, options);
		} finally {
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void saveBitmap(Bitmap value, String key) {
		String newFileName = Utility.md5(key);
		String filePathName = filePath + newFileName;

		File file = new File(filePathName);
		// An existing file is never overwritten, so a later bitmap for a key already on disk is
		// not saved.
		if(!file.exists()) {
			RandomAccessFile raf = null;
			try {
				raf = new RandomAccessFile(file, "rw");
				raf.seek(raf.length());
				// PNG is lossless, so compress ignores the quality value 50.
				raf.write(getBitmapBytes(value, 50, Bitmap.CompressFormat.PNG));
			} catch (IOException e) {
				e.printStackTrace();
				// No partial file stays, and the key is dropped so a later addBitmap writes it again.
				file.delete();
				imageCache.remove(key);
			} finally {
				if (raf != null) {
					try {
						raf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public byte[] getBitmapBytes(Bitmap bitmap, int ratio, Bitmap.CompressFormat format) {
		ByteArrayOutputStream baops = new ByteArrayOutputStream();
		bitmap.compress(format, ratio, baops);
		return baops.toByteArray();
	}

	public boolean isGifBitmapExist(String key) {
		// Unlike cached bitmaps, this file name is the key itself, not its md5.
		String filePathName = filePath + key;
		File file = new File(filePathName);
		return file.exists();
	}
	  /**   
     * 得到缩放后的图片   
     * @param bitmap   
     * @param newWidth   
     * @param newHeight   
     * @param scaleType   
     * @return   
     */    
    public Bitmap matrixBitmap(Bitmap bitmap, float newWidth, float newHeight, int scaleType) {
    	Bitmap returenBitmap = null;
    	int width = bitmap.getWidth();   
        int height = bitmap.getHeight();   
        //尺寸与要求不同时，对图片进行缩放   
        if (newWidth!=width || newHeight!=height) {   
            Matrix matrix = new Matrix();   
            // For example, a 200x100 bitmap sized to 100x100 gets scales 0.5 and 1.0, so the
            // aspect ratio is not kept; every scaleType branch applies this same scale.
            float scaleWidth = newWidth / width;   
            float scaleHight = newHeight / height;
            if (scaleType == 0) {
            	//缩放到指定区域
        		matrix.postScale(scaleWidth, scaleHight);   
            } else if (scaleType == 1) {
            	matrix.postScale(scaleWidth, scaleHight);
            } else {
            	matrix.postScale(scaleWidth, scaleHight);
            }   
            returenBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);   
        } else {
        	// When the size already matches, the same object is returned rather than a copy.
        	returenBitmap = bitmap;
        }   
        return returenBitmap;   
    }
    
    public int getImageCount(String mFileTag) {
    	int count = 0;
    	int index = 0;
    	File root = new File(filePath);
    	File[] pics = null;
    	// listFiles returns null when the path is not a readable directory, which gives a count of
    	// 0.
    	if((pics = root.listFiles()) == null) {
    		return count;
    	}
    	//searching pic...
    	for(index = pics.length-1; index >=0; index--) {
    		//add search head equal tag
    		if (pics[index].getName().startsWith(mFileTag) &&
    			!pics[index].getName().endsWith(".gif")) { //filter gif file.
    			++count;
    		}
    	}
    	return count;
    }
    
    public void delFrameBitmaps(String mFileTag) {
   		int index = 0;
    	File root = new File(filePath);
    	File[] pics = null;
    	File deFile = null;
    	// Uses the same filter as getImageCount, and the result of each delete is ignored.
    	if((pics = root.listFiles()) != null) { 
	    	for(index = pics.length-1; index >=0; index--) {
	    		//add search head equal tag	
	    		if (pics[index].getName().startsWith(mFileTag) &&
	    			!pics[index].getName().endsWith(".gif")) { //filter gif file.
		    		deFile = pics[index];
		    		if (deFile.exists())
		    		deFile.delete();
	    		}
	    	}
    	}
    }
}

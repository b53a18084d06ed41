/*
 * Static file helpers that put a .nomedia marker in a directory, delete a file or directory tree
 * depth-first, and copy one file to another through channels; deletion and copying report problems
 * by return value or not at all, rather than by exception.
 */
package com.fennelin.util.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public final class FileUtils {


     /**
             * 创建.nomedia文件，用于禁止android系统扫描该目录中的媒体文件
     *
     * @return 文件已经存在时返回false
             */
    public static boolean createNoMedia(File file) throws IOException {
        if(file==null) return false;
        // Missing directories are created first; if mkdirs fails, the failure surfaces as the
        // IOException from createNewFile.
        if(!file.exists())file.mkdirs();
        File nomedia = new File(file,".nomedia");
        return (!(nomedia).createNewFile())?false:true ;
    }
	
	/**
     * Deletes all contents of the given directory, recursively.
     *
     * @param target
     *            Directory to delete.
     */
    public static void deleteRecursive(final File target) {
    	if(target==null) return ;
    	if(target.isDirectory()){
    		File[] children = target.listFiles();
    		// An empty directory, or one whose listFiles returns null, is deleted directly;
    		// otherwise each child is emptied first so that its own delete can succeed.
    		if(children!=null&&children.length!=0){
    			for (File child : children) {
		            deleteRecursive(child);
		            child.delete();
		        }
    		}else{
    			target.delete();
    		}
    	}else{
    		target.delete();
    	}
    	// Removes the directory once its children are gone; when the target was already deleted
    	// above, this call just returns false, which is ignored.
    	target.delete();
    }
	
    /**
     * Copies src file to dst file. If the dst file does not exist, it is
     * created
     */
    public static boolean copyFile(File src, File dst){
    	boolean isSuc = true;
    	if(src==null||!src.exists())  return false;
    	InputStream in = null;
        OutputStream out = null;
        try {
        	// A null dst fails at getParentFile inside the try, so the caught exception turns into
        	// a false return.
        	if(dst==null||!dst.exists()){
	        	dst.getParentFile().mkdirs();
	        	dst.createNewFile();
        	}
            in = new FileInputStream(src);
            FileChannel inC = ((FileInputStream)in).getChannel();
            out = new FileOutputStream(dst);
            FileChannel outC = ((FileOutputStream)out).getChannel();
            inC.transferTo(0, inC.size(), outC);
        }
        catch (Exception e) {
            e.printStackTrace();
            isSuc = false;
        }
        finally{
        	if(in!=null)try {
        		in.close();
        	} catch (Exception e) {
        	}
            if(out!=null)try {
            	out.close();
            } catch (Exception e) {
            }
        }
        return isSuc;
    }
    
}

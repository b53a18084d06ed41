/*
 * Writes a byte payload to a new file under the app's private files directory and can register
 * that file with ReportStore for later upload. The constructor fixes one generated path, and
 * cacheAndUpload creates, writes and registers that same path, so each instance is meant for one
 * cached file. saveToNewFile instead generates a fresh path on every call and only returns the
 * file, without registering it. Write failures are logged through CommonUtil and turned into a
 * false or null result rather than thrown.
 */
package com.fennelin.filecache;

import android.content.Context;

import com.fennelin.net.upload.CommonUtil;
import com.fennelin.net.upload.SdkConstants;
import com.fennelin.share.data.ReportFile;
import com.fennelin.report.ReportStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 将数据写入文件的辅助类
 */
public class FileCache {

    private static final String tag = FileCache.class.getName();

    /**
     * Fixed at construction, so repeated cacheAndUpload calls on one instance overwrite the same
     * file instead of creating new ones.
     */
    String path;

    Context context;

    /**
     * 构造函数：根据数据类型生成文件路径
     * 
     * @param context
     *            上下文
     * @param type
     *            数据类型（用于文件名）
     */
    public FileCache(Context context, int type) {
        path = buildFilePath(context, type);
        this.context = context;
    }

    /**
     * 将数据写入文件，并登记到待上传列表
     * 
     * @param data
     *            要写入文件的数据
     * @param type
     *            数据类型
     * @return true--数据写入文件且登记成功 false--其他情况
     */
    public boolean cacheAndUpload(byte[] data, int type) {
        // Short-circuit order matters: nothing is written if the file could not be created, and
        // nothing is registered unless both steps succeed.
        if (createFile() && writeData(data)) {
            File file = new File(path);
            if (file.exists()) {// 待上传的文件存在
                // Type 100 goes to the priority upload category and every other type goes to the
                // normal one; ActivityReporter passes 3, so its files are normal.
                if (type == 100) {
                    ReportStore.getInstance(context).addFile(new ReportFile(SdkConstants.FILE_TYPE_PRIORITY, path, type));
                } else {
                    ReportStore.getInstance(context).addFile(new ReportFile(SdkConstants.FILE_TYPE_NORMAL, path, type));
                }
                return true;
            }
        }
        return false;
    }
    
    
    /**
     * 将数据存到新文件，并返回该文件
     */
    public File saveToNewFile(byte[] data, int type) {
        // This local path shadows the field, so the file gets its own new name and the instance's
        // cached path stays untouched.
        String path = buildFilePath(context, type);
        File file = null;
        try {
            file = new File(path);
            if (writeFile(data, file)
                    && new File(path).exists()) {
                return file;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 创建文件
     */
    private boolean createFile() {
        File file = new File(path);
        // An existing file is accepted as is; writeData truncates it anyway when it opens the
        // stream.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                CommonUtil.logError(tag + "-createFile", "", e);
                return false;
            }
        }
        return true;
    }

    /**
     * 写入数据到文件
     */
    private boolean writeData(byte[] data) {
        File file = new File(path);
        FileOutputStream writerStream = null;
        try {
            // FileOutputStream without the append flag truncates, so the file holds only the
            // latest data.
            writerStream = new FileOutputStream(file);
            writerStream.write(data);
            writerStream.flush();
        } catch (FileNotFoundException e) {
            CommonUtil.logError(tag + "-writeData2File", "", e);
            return false;
        } catch (IOException e) {
            CommonUtil.logError(tag + "-writeData2File", "", e);
            return false;
        } finally {
            if (writerStream != null) {
                try {
                    // A failure while closing is only logged and the method still reports success.
                    writerStream.close();
                } catch (IOException e) {
                    CommonUtil.logError(tag + "-writeData2File", "", e);
                }
            }
        }
        return true;
    }

    /**
     * 写入数据到指定文件
     */
    private boolean writeFile(byte[] data, File file) {
        FileOutputStream writerStream = null;
        try {
            writerStream = new FileOutputStream(file);
            writerStream.write(data);
            writerStream.flush();
        } catch (FileNotFoundException e) {
            CommonUtil.logError(tag + "-writeData2File", "", e);
            return false;
        } catch (IOException e) {
            CommonUtil.logError(tag + "-writeData2File", "", e);
            return false;
        } finally {
            if (writerStream != null) {
                try {
                    writerStream.close();
                } catch (IOException e) {
                    CommonUtil.logError(tag + "-writeData2File", "", e);
                }
            }
        }
        return true;
    }
    
    
    private String buildFilePath(Context context, int type) {
        // Concatenates the files directory, "user_log_", the type, the first five characters of a
        // random UUID and the current time in milliseconds, for example type 3 gives
        // ".../user_log_3_xxxxx_<millis>", so two calls within the same millisecond still differ.
        return new StringBuffer().append(context.getFilesDir()).append("/").append("user_log_")
                .append(type).append("_").append(UUID.randomUUID().toString().subSequence(0, 5))
                .append("_").append(System.currentTimeMillis()).toString();
    }

}

/*
 * Copies an input stream to an output stream in 32 KiB chunks until end of stream and leaves both
 * streams open for the caller; it also closes a Closeable while discarding any exception.
 */
package com.fennelin.util.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 *Stream工具
 */
public class StreamUtils {

    public static void copyStream(InputStream in, OutputStream out)
            throws IOException
    {
        final int BUFFER_LENGTH = 32 * 1024;
        byte[] buffer = new byte[BUFFER_LENGTH];
        int oneTimeReadSize = 0;
        while ((oneTimeReadSize = in.read(buffer, 0, BUFFER_LENGTH)) != -1)
        {
            out.write(buffer, 0, oneTimeReadSize);
        }
    }
    
    public static void closeQuietly(Closeable closeable) {
		try {
			// A null argument throws NullPointerException here, and the catch discards that too.
			closeable.close();
		} catch (Exception ignore) {
		}
	}
}

/*
 * Reads a gzip stream made of several concatenated members as one continuous stream of
 * uncompressed bytes. The public constructor wraps the source in a 1024-byte PushbackInputStream.
 * When a member ends, the bytes the inflater had buffered past its 8-byte trailer are pushed back,
 * and a new instance is chained off the first one to read the next member. The first instance
 * keeps a pointer to the latest member reader and forwards every later read to it.
 */
package com.fennelin.ps.lockscreen.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.GZIPInputStream;

/**
 * 支持多成员的GZIP流
 */
public class MultiMemberGZIPInputStream extends GZIPInputStream {

    private boolean finished;

    /**
     * First instance of the chain; null on the first instance itself.
     */
    private MultiMemberGZIPInputStream root;

    /**
     * Latest member reader, set only on the root; reads on the root are forwarded to it.
     */
    private MultiMemberGZIPInputStream next;

    /**
     * -1 means the default inflater buffer size; any other value is passed on to each later member
     * reader.
     */
    private int bufferSize = -1;

    public MultiMemberGZIPInputStream(InputStream in) throws IOException {
        // A pushback room of 1024 bytes lets leftover input from one member be returned for the
        // next member's header.
        super(new PushbackInputStream(in, 1024));
    }

    private MultiMemberGZIPInputStream(MultiMemberGZIPInputStream in) throws IOException {
        super(in.in);
        this.root = in.root != null ? in.root : in;
        // Registering on the root makes the root forward all later reads here, so a third member's
        // reader replaces the second one as the target.
        this.root.next = this;
    }

    private MultiMemberGZIPInputStream(MultiMemberGZIPInputStream in, int size) throws IOException {
        super(in.in, size);
        this.bufferSize = size;
        this.root = in.root != null ? in.root : in;
        this.root.next = this;
    }

    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        if (finished) {
            return -1;
        }

        if (next != null) {
            return next.read(buf, off, len);
        }

        int read;

        if ((read = super.read(buf, off, len)) == -1) {

            // 处理多成员：去掉8字节尾部后剩余的未处理数据通过PushbackInputStream送回，然后构建新对象进行读取
            int unreadLen = inf.getRemaining() - 8;
            // Example: if 20 bytes remain in the inflater, 8 are this member's trailer and the
            // other 12 start the next member; they are the last 12 filled bytes of buf and are
            // pushed back.
            if (unreadLen > 0) {
                ((PushbackInputStream) in).unread(this.buf, this.len - unreadLen, unreadLen);
            }
            else {

                byte[] oneByte = new byte[1];

                // 再读取一次是否真的还有其它数据
                if (in.read(oneByte, 0, 1) == -1) {
                    // No leftover bytes and no further byte means the real end; finished makes
                    // every later read return -1 at once.
                    finished = true;
                    return -1;
                }

                ((PushbackInputStream) in).unread(oneByte, 0, 1);
            }

            // The new reader parses the next member's header from the pushed-back bytes in its
            // constructor, then supplies the data for this call.
            MultiMemberGZIPInputStream _next = (bufferSize == -1) ? new MultiMemberGZIPInputStream(this) : new MultiMemberGZIPInputStream(
                            this, bufferSize);
            read = _next.read(buf, off, len);
        }

        return read;
    }
}

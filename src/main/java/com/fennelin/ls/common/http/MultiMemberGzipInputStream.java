/*
 * Decodes a body made of several concatenated gzip members as one continuous stream. All members
 * share one PushbackInputStream. When a member ends, any bytes it read past its end are pushed
 * back, and a new instance reads the next header. The first instance then forwards every later
 * read to the newest instance through next.
 */
package com.fennelin.ls.common.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.GZIPInputStream;

// GZIP stream that keeps reading when several gzip members follow each other.
public class MultiMemberGzipInputStream extends GZIPInputStream {
    private MultiMemberGzipInputStream root;
    private MultiMemberGzipInputStream next;
    private boolean finished;
    private int bufferSize = -1;

    public MultiMemberGzipInputStream(final InputStream in) throws IOException {
        super(new PushbackInputStream(in, 1024));
    }

    private MultiMemberGzipInputStream(MultiMemberGzipInputStream parent) throws IOException {
        super(parent.in);
        this.root = parent.root != null ? parent.root : parent;
        this.root.next = this;
    }

    private MultiMemberGzipInputStream(MultiMemberGzipInputStream parent, int size) throws IOException {
        super(parent.in, size);
        this.bufferSize = size;
        this.root = parent.root != null ? parent.root : parent;
        this.root.next = this;
    }

    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        if (finished)
            return -1;
        if (next != null)
            return next.read(buf, off, len);

        int count = super.read(buf, off, len);
        if (count == -1) {
            // Bytes still in this.buf after the member ends, less the 8 trailer bytes, belong to
            // the next member; with 20 remaining, 12 are pushed back from this.len - 12.
            int rem = inf.getRemaining() - 8;
            if (rem > 0)
                ((PushbackInputStream) in).unread(this.buf, this.len - rem, rem);
            else {
                final byte[] unreadbyte = new byte[1];
                // When nothing was read past the end, probe one byte: -1 marks the true end, and
                // finished then makes later reads return -1.
                if (in.read(unreadbyte, 0, 1) == -1) {
                    finished = true;
                    return -1;
                }
                ((PushbackInputStream) in).unread(unreadbyte, 0, 1);
            }

            // bufferSize stays -1 from the public constructor; constructing the instance reads the
            // next member's header from the shared stream.
            return (bufferSize == -1 ? new MultiMemberGzipInputStream(this)
                    : new MultiMemberGzipInputStream(this, bufferSize))
                    .read(buf, off, len);
        }

        return count;
    }
}

/*
 * Applies a ColorLut to a mutable copy of a bitmap by splitting its pixel array into chunks of
 * about 100000 pixels. Each chunk runs on its own new thread through ChunkWorker. Workers post
 * MSG_CHUNK_DONE to this handler, which runs on the main looper. When every chunk is marked done,
 * it writes the pixels into the copy and passes the copy to the ResultListener on the main thread.
 * start2 cancels any earlier run first. cancel sets the cancelled flag that workers poll, drops
 * pending messages and forgets the chunks.
 */
package com.fennelin.image.effect.b;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fennelin.image.effect.c.ColorLut;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PixelFilterHandler extends Handler {
    static final int MSG_CHUNK_DONE = 0x1;

    private final int chunkSize = 100000;
    private List<PixelChunk> chunks = new ArrayList<>();

    private String filterName;
    private Bitmap workingBitmap;
    private int[] pixels;
    private int width;
    private int height;

    /**
     * Package-private so that worker threads can read it through PixelChunk.owner.
     */
    boolean cancelled;
    ColorLut colorTable;

    public interface ResultListener {
        void onFilterResult(Bitmap bitmap);
    }
    private ResultListener listener;
    private boolean running;

    public PixelFilterHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CHUNK_DONE: {
                // Completion messages arrive in any order, so only the message that finds every
                // chunk done delivers the result.
                boolean done = true;
                for (PixelChunk chunk : chunks) {
                    if (!chunk.done) {
                        done = false;
                        break;
                    }
                }
                if (done && !cancelled) {
                    // Runs cancel before delivery, so the chunk list is empty afterwards. A late
                    // message then finds done true, but the cancelled flag stops it.
                    cancel();
                    if (listener != null && workingBitmap != null) {
                        workingBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                        listener.onFilterResult(workingBitmap);
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    public void start2(Bitmap baseBitmap, final ColorLut colorTable, ResultListener listener) {
        if (baseBitmap == null || colorTable == null || listener == null) return;
        // A second request for the filter that is already running is dropped, while a different
        // filter replaces the current run.
        if (isRunningFilter(colorTable.name)) return;

        cancel();
        setListener(listener);
        // The copy is mutable, so setPixels in handleMessage can write the filtered pixels back
        // into it.
        workingBitmap = baseBitmap.copy(baseBitmap.getConfig(), true);
        this.colorTable = colorTable;
        this.filterName = colorTable.name;

        width = baseBitmap.getWidth();
        height = baseBitmap.getHeight();
        pixels = new int[width * height];
        baseBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        // at least one chunk, so small images are processed too
        int chunkCount = Math.max(1, Math.round(pixels.length / (float) chunkSize));
        // The last chunk takes the remainder. For example, 250000 pixels gives round(2.5) = 3
        // chunks: 0 to 100000, 100000 to 200000 and 200000 to 250000. For 240000 pixels,
        // round(2.4) = 2 chunks, and the last one runs from 100000 to 240000.
        for (int i = 0; i < chunkCount; ++i) {
            PixelChunk chunk;
            if (i == chunkCount -1) {
                chunk = new PixelChunk(i * chunkSize, pixels.length, pixels);
            } else {
                chunk = new PixelChunk(i * chunkSize, (i + 1) * chunkSize, pixels);
            }
            chunks.add(chunk);
        }

        // Reset only after the earlier cancel call, which set the flag to true, and before any
        // worker starts.
        cancelled = false;
        running = true;
        for (PixelChunk chunk : chunks) {
            chunk.execute();
        }
    }

    public void cancel() {
        cancelled = true;
        running = false;
        removeMessages(MSG_CHUNK_DONE);
        chunks.clear();
        System.gc();
    }

    public boolean isRunningFilter(String filterName) {
        return running && filterName.equals(this.filterName);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Every chunk shares the same pixels array and covers its own range, so the workers write to
     * separate parts of the array.
     */
    class PixelChunk {
        // handler that owns this chunk, used by the worker thread
        final PixelFilterHandler owner = PixelFilterHandler.this;
        public boolean done;
        int[] pixels;
        public int start;
        public int end;

        public PixelChunk(int start, int end, int[] pixels) {
            this.start = start;
            this.end = end;
            this.pixels = pixels;
        }

        public void execute() {
            // Each call starts a fresh thread.
            new Thread(new ChunkWorker(this)).start();
        }
    }
}

/*
 * Runs one thread's share of a color filter, rewriting the shared pixel array in place over the
 * range from chunk.start up to chunk.end. One specific table name switches to plain gray
 * averaging, and any other table remaps each channel through its lookup maps. When the loop
 * finishes, the worker marks the chunk done and posts MSG_CHUNK_DONE to the owning handler, unless
 * the run was cancelled.
 */
package com.fennelin.image.effect.b;

import android.graphics.Color;

class ChunkWorker implements Runnable {
    final PixelFilterHandler.PixelChunk chunk;

    ChunkWorker(PixelFilterHandler.PixelChunk chunk) {
        this.chunk = chunk;
    }

    @Override
    public void run() {
        boolean gray = chunk.owner.colorTable.name.equals("黑白");
        for (int i = chunk.start; i < chunk.end; ++i) {
            int pixel = chunk.pixels[i];
            int r = Color.red(pixel);
            int g = Color.green(pixel);
            int b = Color.blue(pixel);
            int a = Color.alpha(pixel);

            // Cancellation is polled once per pixel. Returning here leaves done false and posts
            // nothing.
            if (chunk.owner.cancelled) return;

            if (gray) {
                // Integer mean keeps alpha. For example, r=200, g=100, b=0 gives 100 for all three
                // channels.
                int avg = (r + g + b) / 3;
                chunk.pixels[i] = Color.argb(a, avg, avg, avg);
            } else {
                // SparseIntArray.get returns 0 for a missing key, so a level absent from the table
                // becomes 0.
                int newRed = chunk.owner.colorTable.redMap.get(r);
                int newGreen = chunk.owner.colorTable.greenMap.get(g);
                int newBlue = chunk.owner.colorTable.blueMap.get(b);
                chunk.pixels[i] = Color.argb(a, newRed, newGreen, newBlue);
            }

        }
        chunk.done = true;
        if (!chunk.owner.cancelled) {
            chunk.owner.sendMessage(chunk.owner.obtainMessage(PixelFilterHandler.MSG_CHUNK_DONE));
        }
    }
}

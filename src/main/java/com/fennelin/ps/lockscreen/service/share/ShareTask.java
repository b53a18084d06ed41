/*
 * A unit of work started by execute; the share and follow tasks implement it so a result handler
 * can run them in sequence from a queue.
 */
package com.fennelin.ps.lockscreen.service.share;

public interface ShareTask {

    void execute();

}

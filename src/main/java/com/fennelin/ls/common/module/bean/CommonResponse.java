package com.fennelin.ls.common.module.bean;

import java.io.Serializable;

/**
 * Fields every server answer carries: status (0 = OK, see ResultCode), msg for the user and
 * hasMore (1 = another page exists).
 */
public class CommonResponse implements Serializable {
    public int status;
    public String msg;
    public int hasMore;

    public CommonResponse() {
    }

    /**
     * Whether the answer holds a list to show; the list answers say so themselves.
     */
    public boolean hasResult() {
        return false;
    }
}

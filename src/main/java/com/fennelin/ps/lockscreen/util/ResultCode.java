/*
 * Maps numeric result codes to constants with messages. fromCode skips OK, so code 0 returns
 * ERROR; success must be tested with isOk. An unknown code such as 42 also maps to ERROR.
 */
package com.fennelin.ps.lockscreen.util;

public enum ResultCode {

    OK(0, ""), ERROR(1, ""), USER_NO_EXIST(100001, ""), NAME_DUPLICATE(100002, ""), NAME_PROTECTED(100003, "用户名受保护");

    public int code;
    public String message;

    private ResultCode(int code, String msg) {
        this.code = code;
        this.message = msg;
    }

    public static boolean isOk(int code) {
        return OK.code == code;
    }

    public static ResultCode fromCode(int code) {
        for (ResultCode type : ResultCode.values()) {
            if (type == OK)
                continue;

            if (type.code == code) {
                return type;
            }
        }
        return ERROR;
    }
}

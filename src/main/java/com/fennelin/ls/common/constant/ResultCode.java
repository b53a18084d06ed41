/*
 * Defines the result codes a response can carry, each pairing a numeric code with a message; isOk
 * and messageOf look codes up by number.
 */
package com.fennelin.ls.common.constant;

public enum ResultCode{
    OK(0, "正常"),
    ERROR(1, "错误"),
    NAME_DUPLICATE(100002, "用户名重复"),
    NAME_PROTECTED(100003, "用户名受保护");


    public int code;
    public String message;

    ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static boolean isOk(int code){
        return OK.code == code;
    }

    public static String messageOf(int code) {
        for (ResultCode resultCode : ResultCode.values()) {
           if(resultCode.code == code){
               return resultCode.message;
           }
        }
       // Any code not listed falls back to ERROR's message, so messageOf(42) returns the same text
       // as messageOf(1).
       return ERROR.message;
    }
}

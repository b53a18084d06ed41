/*
 * Lists the fixed failure kinds, each with a numeric code, an English description and a localized
 * message, for ApiException to carry.
 */
package com.fennelin.ls.common.exception;

public enum ErrorCode {


    Network_Error(101, "Problem downloading content from internet", "网络异常"),
    Network_NoConnected(102, "current network is not avalible", "网络无连接"),
    Parse_Json_Error(103, "Problem parsing JSON content", "解析异常"),
    NO_DATA(104, "数据异常,请稍后再试", "数据异常");

    /**
     * toString in ApiException prints code and description, and the request tasks report
     * Network_NoConnected (102) when no network is available.
     */
    public int code;
    public String description;
    public String localizedMessage;

    ErrorCode(int code, String description, String localizedMessage) {
        this.code = code;
        this.description = description;
        this.localizedMessage = localizedMessage;
    }
}

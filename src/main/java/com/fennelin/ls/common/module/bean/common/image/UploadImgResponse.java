/*
 * Serializable result of an image upload. It holds an overall status telling whether some uploads
 * failed, plus a per-image result type whose numeric codes getErrorMsg turns into short messages.
 */
package com.fennelin.ls.common.module.bean.common.image;

import java.io.Serializable;

public class UploadImgResponse implements Serializable {
    public static final int SOME_FAIL = 1;// 部分成功、部分失败
    public static final int ALL_SUCCESS = 0;// 全部请求成功
    private static final long serialVersionUID = -4835307166391894913L;
    public int rpcStatus;// 远程通信的状态
    /**
     * Compare with SOME_FAIL (1) and ALL_SUCCESS (0); rpcStatus is tracked separately.
     */
    public int status;// 是否全部成功或部分成功 1:有部分失败 0：全部成功,
    public String msg = "";
    public static class OneImgUploadResponse implements Serializable{
        private static final long serialVersionUID = 1L;
        public static final int SUCCESS = 1000;
        public static final int URL_ENCODE_ERR = 1003;
        public static final int NET_WORK_ERR = 1004;
        public static final int SERVER_ERR = 1005;
        public static final int TIME_OUT = 1008;
        public static final int OTHER_ERR = 1007;
        public int status = 0;
        public String msg = "";
        public String key = "";
        
        public static String getErrorMsg(int errorCode){
            String errorStr = "错误";
            // Only 1003, 1004, 1005 and 1008 have their own text. Every other code, including
            // SUCCESS 1000 and OTHER_ERR 1007, yields the generic "错误", so getErrorMsg(1007)
            // returns "错误".
            switch (errorCode) {
                case URL_ENCODE_ERR://1003
                    errorStr = "编码异常";
                    break;
                case NET_WORK_ERR://1004
                    errorStr = "网络异常";
                    break;
                case SERVER_ERR://1005
                    errorStr = "服务异常";
                    break;
                case TIME_OUT://1008
                    errorStr = "连接超时";
                    break;
            }
            return errorStr;
        }
    }
    
}

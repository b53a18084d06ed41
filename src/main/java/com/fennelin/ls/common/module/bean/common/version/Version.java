/*
 * Carries the outcome of a version check. The strings default to empty rather than null, and the
 * flags default to false.
 */
package com.fennelin.ls.common.module.bean.common.version;

import java.io.Serializable;

/**
 * 版本检查的结果
 */
public class Version implements Serializable {
    /**
     * Kept fixed so the serialized form does not depend on a computed id.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 服务器上的版本号
     */
    public int versionCode;

    /**
     * 更新说明
     */
    public String desc = "";

    /**
     * 安装包文件名
     */
    public String fileName = "";

    /**
     * 安装包下载地址
     */
    public String downloadUrl = "";

    /**
     * 是否强制更新
     */
    public boolean forbiddenUpdate;

    /**
     * 是否比当前安装的版本新
     */
    public boolean newer;

    /**
     * 是否成功取得版本信息
     */
    public boolean getSuccess;

    public Version() {
    }
}

/*
 * Plain holder of metadata for one upload file: a start and end time, total size, URL, local path,
 * content type, a remark and the store key.
 */
package com.fennelin.share.data;

public class ReportMeta {

	// 上报文件附加信息
	public long startTime;
	public long endTime;

	/**
	 * -1 marks a size that has not been set yet.
	 */
	private long fileSize = -1; // 上传文件总大小
	/**
	 * URL, path and content type start null, unlike remark, which starts empty.
	 */
	private String url = null;
	private String filePath = null;
	private String contentType = null;
	private String remark = "";
	/**
	 * Key of the stored row in ReportStore; 0 until stored.
	 */
	private long metaId = 0;

	public long getMetaId() {
		return metaId;
	}

	public void setMetaId(long metaId) {
		this.metaId = metaId;
	}
	
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

}

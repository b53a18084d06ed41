/*
 * One stored report row as returned by ReportStore.getReportFiles: the id passed to deleteReport,
 * the target URL, the file path and a numeric type.
 */
package com.fennelin.share.data;

public class ReportFile {
	
	/**
	 * Stays 0 unless setReportId is called; the three-argument constructor does not set it.
	 */
	private long reportId = 0;
	private String url = "";
	private String filePath = "";
	/**
	 * -1 marks a type that has not been set.
	 */
	private int reportType = -1;

	public ReportFile(){}
	
	public ReportFile(String distUrl,String filePath,int reportType) {
		this.url = distUrl;
		this.filePath = filePath;
		this.reportType = reportType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String distUrl) {
		this.url = distUrl;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getReportId() {
		return reportId;
	}

	public void setReportId(long reportId) {
		this.reportId = reportId;
	}

	public int getReportType() {
		return reportType;
	}

	public void setReportType(int reportType) {
		this.reportType = reportType;
	}

}

package com.telriria.client.data;

/**
 * One row of the downloads list: two downloads side by side, the second may be null.
 */
public class ListCellDownloadInfo2 {
	private DownloadInfo downloadInfo1;
	private DownloadInfo downloadInfo2;

	public ListCellDownloadInfo2(DownloadInfo downloadInfo1, DownloadInfo downloadInfo2) {
		this.downloadInfo1 = downloadInfo1;
		this.downloadInfo2 = downloadInfo2;
	}

	public DownloadInfo getDownloadInfo1() {
		return downloadInfo1;
	}

	public DownloadInfo getDownloadInfo2() {
		return downloadInfo2;
	}
}

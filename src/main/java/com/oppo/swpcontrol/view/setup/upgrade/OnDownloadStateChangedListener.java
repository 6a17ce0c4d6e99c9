/*
 * Callback contract for FileDownload: a start with the server size, cumulative byte progress,
 * completion, or one of the error codes declared here.
 */
package com.oppo.swpcontrol.view.setup.upgrade;

public interface OnDownloadStateChangedListener {

    int ERR_CODE_PARAM_ERR = 0;
    int ERR_CODE_LOCAL_ERR = 1;
    int ERR_CODE_URL_CONNECTION_ERR = 2;
    int ERR_CODE_GET_FILE_SIZE_ERR = 3;
    int ERR_CODE_OTHER = 4;


    void OnDownloadStart(int fileSize);

    void OnDownloadErr(int errCode);

    void OnDownloadProgressChanged(int progress);

    void OnDownloadComplete();
}

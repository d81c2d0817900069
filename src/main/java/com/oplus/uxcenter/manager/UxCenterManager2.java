/*
 * Declares operations for registering a listener, requesting version information, and saving,
 * querying, updating and removing download records, files and config. Most methods take the same
 * two leading String arguments.
 */
package com.oplus.uxcenter.manager;

import app.resource.ResourceConfig;
import app.version.ResultCallback;
import com.oplus.uxcenter.UxCenterConfig;
import com.oplus.uxcenter.UxDownloadRequestEntity;
import com.oplus.uxcenter.UxVersionRequestEntity;
import com.oplus.uxcenter.UxVersionResponseEntity;

import java.util.List;

public interface UxCenterManager2 {
    void registerListener(ResourceConfig resourceConfig);

    void recordDownloadTime(
            String str,
            String str2,
            long j);

    /**
     * Unlike fetchVersionResponse, which returns the response directly, this returns nothing and
     * reports through the ResultCallback; its int comes before the two strings.
     */
    void requestVersionInfo(
            int downloadFailed5,
            String str,
            String str2,
            UxVersionRequestEntity uxVersionRequestEntity,
            ResultCallback resultCallback);

    UxVersionResponseEntity fetchVersionResponse(UxVersionRequestEntity uxVersionRequestEntity);

    void saveVersionRequest(
            String str,
            String str2,
            long j,
            UxVersionRequestEntity uxVersionRequestEntity);

    void removeDownloadRecords(
            String str,
            String str2,
            List<Long> list);

    void deleteFile(
            String str,
            String str2);

    void saveConfig(
            String str,
            String str2,
            UxCenterConfig uxCenterConfig);

    void updateDownloadProgress(
            String str,
            String str2,
            long j);

    void updateDownloadState(
            String str,
            String str2,
            long j);

    /**
     * Returns a long, while queryDownloadInfos returns a List<Long>, the same element type that
     * removeDownloadRecords accepts.
     */
    long enqueueDownload(
            String str,
            String str2,
            UxDownloadRequestEntity uxDownloadRequestEntity);

    List<Long> queryDownloadInfos(
            String str,
            String str2,
            List<UxDownloadRequestEntity> list);
}

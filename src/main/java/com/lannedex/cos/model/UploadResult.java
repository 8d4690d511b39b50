/*
 * Immutable pair set once by the constructor. fastjson writes it through its getters as fileKey
 * and accessUrl, the keys CosModuleTest reads back.
 */
package com.lannedex.cos.model;

/**
 * One uploaded file: its key in the bucket and the URL it is reached at.
 */
public class UploadResult {
    private final String fileKey;
    private final String accessUrl;

    public UploadResult(String fileKey, String accessUrl) {
        this.fileKey = fileKey;
        this.accessUrl = accessUrl;
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getAccessUrl() {
        return accessUrl;
    }
}

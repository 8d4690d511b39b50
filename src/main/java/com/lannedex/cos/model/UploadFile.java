/*
 * Bean that fastjson fills through its setters, one for each element of the page's files array. A
 * key missing from an element leaves that field null.
 */
package com.lannedex.cos.model;

/**
 * One local file to upload, as the page lists it: the key it gets in the bucket and its path.
 */
public class UploadFile {
    private String fileKey;
    private String filePath;

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}

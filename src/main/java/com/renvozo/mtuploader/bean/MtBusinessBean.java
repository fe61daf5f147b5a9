package com.renvozo.mtuploader.bean;

/**
 * What a batch of upload tokens was asked for: the upload key (app), file type and suffix that
 * cached tokens are stored and looked up under.
 */
public class MtBusinessBean {
    private final String mUploadKey;
    private final String mFileType;
    private final String mSuffix;

    /**
     * Nothing is checked for null; all three are kept as given and cannot change afterwards.
     */
    public MtBusinessBean(String uploadKey, String fileType, String suffix) {
        this.mUploadKey = uploadKey;
        this.mFileType = fileType;
        this.mSuffix = suffix;
    }

    public String getUploadKey() {
        return mUploadKey;
    }

    public String getFileType() {
        return mFileType;
    }

    public String getSuffix() {
        return mSuffix;
    }
}

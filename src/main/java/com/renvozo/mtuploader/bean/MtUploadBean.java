/*
 * Holds everything about one file upload: the file path and type, suffix, access token, client id,
 * upload key, retry counters, token beans, callback and the Cancellable that owns the upload. It
 * is passed between components as a Parcelable. Only the id, client id, upload key, file, file
 * type, fail count, access token, suffix and request-token bean are written to the parcel. The
 * callback, uploader, token bean, get-token fail count and statistic record therefore come back
 * null or zero after unparceling. Equality and the hash code are based on client id, upload key
 * and id together.
 */
package com.renvozo.mtuploader.bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.upload.Cancellable;
import app.upload.UploadServiceRef;
import app.lib.upload.model.TokenRecord;

/**
 * 这个问题封装上传的信息 其中包含的信息是有用户传入的
 */

public class MtUploadBean implements Parcelable {
    /**
     * 第几次上传失败了
     */
    private int mFailCount;
    /**
     * 取token失败次数
     */
    private int mGetTokenFailCount;


    /**
     * 上传的标识，构造时默认取文件地址
     */
    private String mId;
    /**
     * 客户id
     */
    private String mClientId;

    /**
     * 上传生成key
     */
    private String mUploadKey;
    /**
     * 文件地址
     */
    private String mFile;

    /**
     * 后缀
     */
    private String mSuffix;
    /**
     * 文件类型
     */
    private String mFileType;

    /**
     * token 信息
     */
    private MtTokenBean mTokenBean;

    /**
     * UploadRequestToken 的bean
     */
    private MtUploadRequestTokenBean mUploadRequestTokenBean;
    /**
     * 回调
     */
    private UploadServiceRef mCallback;
    /**
     * accessToken
     */
    private String mAccessToken;

    /**
     * 持有这个上传信息的上传对象
     */
    private Cancellable mMtUploader;

    public Cancellable getMtUploader() {
        return mMtUploader;
    }

    public void setMtUploader(Cancellable mtUploader) {
        this.mMtUploader = mtUploader;
    }

    public MtUploadBean() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later field onto the wrong member.
     */
    public MtUploadBean(Parcel source) {
        this.mId = source.readString();
        this.mClientId = source.readString();
        this.mUploadKey = source.readString();
        this.mFile = source.readString();
        this.mFileType = source.readString();
        this.mFailCount = source.readInt();
        this.mAccessToken = source.readString();
        this.mSuffix = source.readString();
        this.mUploadRequestTokenBean = source.readParcelable(MtUploadRequestTokenBean.class.getClassLoader());
    }

    /**
     * Leaves mId null, unlike the path constructors below, and equals returns false whenever the
     * bean passed in has a null id, so call setId before comparing.
     */
    public MtUploadBean(String accessToken, String file, UploadServiceRef mHttpCallback) {
        mFailCount = 0;
        mFile = file;
        mAccessToken = accessToken;
        mCallback = mHttpCallback;
    }

    public MtUploadBean(String AccessToken, String path, int count) {
        mAccessToken = AccessToken;
        mFile = path;
        mFailCount = count;
        // The id defaults to the file path, so two beans for the same path, client id and upload
        // key compare equal.
        setId(path);
    }

    public MtUploadBean(String AccessToken, String path, String type, int count) {
        mAccessToken = AccessToken;
        mFile = path;
        mFileType = type;
        mFailCount = count;
        setId(path);
    }

    public UploadServiceRef getCallback() {
        return mCallback;
    }

    public void setCallback(UploadServiceRef callback) {
        this.mCallback = callback;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        this.mAccessToken = accessToken;
    }

    public String getFile() {
        return mFile;
    }

    public void setFile(String file) {
        this.mFile = file;
    }

    public String getFileType() {
        return mFileType;
    }

    public void setFileType(String fileType) {
        this.mFileType = fileType;
    }

    public String getId() {
        return mId;
    }

    /**
     * Despite the parameter name this sets the identifier; the constructors pass the file path
     * here.
     */
    public void setId(String file) {
        this.mId = file;
    }

    public String getClientId() {
        return mClientId;
    }

    public void setClientId(String clientId) {
        this.mClientId = clientId;
    }

    public String getUploadKey() {
        return mUploadKey;
    }

    public void setUploadKey(String uploadKey) {
        this.mUploadKey = uploadKey;
    }

    public String getSuffix() {
        return mSuffix;
    }

    public void setSuffix(String suffix) {
        this.mSuffix = suffix;
    }

    public MtTokenBean getTokenBean() {
        return mTokenBean;
    }

    public void setTokenBean(MtTokenBean tokenBean) {
        this.mTokenBean = tokenBean;
    }

    /**
     * 获取这个key的上传失败次数
     */
    public int getFailCount() {
        return mFailCount;
    }

    public void setFailCount(int failCount) {
        this.mFailCount = failCount;
    }

    public int getGetTokenFailCount() {
        return mGetTokenFailCount;
    }

    public void setGetTokenFailCount(int getTokenFailCount) {
        this.mGetTokenFailCount = getTokenFailCount;
    }

    /**
     * 获取UploadToken bean
     */
    public MtUploadRequestTokenBean getRequestTokenBean() {
        return mUploadRequestTokenBean;
    }

    public void setRequestTokenBean(MtUploadRequestTokenBean uploadRequestTokenBean) {
        this.mUploadRequestTokenBean = uploadRequestTokenBean;
    }


    public TokenRecord getStatisticUploadBean() {
        return mMtStatisticUploadBean;
    }

    /**
     * This record is not parceled and is lost when the bean crosses a Parcel.
     */
    public void setStatisticUploadBean(TokenRecord statisticUploadBean) {
        this.mMtStatisticUploadBean = statisticUploadBean;
    }

    private TokenRecord mMtStatisticUploadBean = null;

    @Override
    @Deprecated
    public int hashCode() {
        // String concatenation turns null fields into "null" rather than throwing; for example,
        // null client id, key "k" and id "/a" hash the string "nullk/a". Beans that equals accepts
        // have matching fields, so their hash codes agree.
        return (mClientId + mUploadKey + mId).hashCode();
    }

    @Override
    @Deprecated
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj instanceof MtUploadBean) {
            MtUploadBean bean = (MtUploadBean) obj;
            // Client ids must match, with null matching only null; the argument's upload key and
            // id must be non-null and equal to this bean's. As a result, two distinct beans with a
            // null key or id never compare equal, though the same reference does through the check
            // above.
            if (bean.getClientId() != null && !bean.getClientId().equals(this.getClientId())) {
                return false;
            } else if (bean.getClientId() == null && this.getClientId() != null) {
                return false;
            } else if (bean.getUploadKey() == null) {
                return false;
            } else if (!bean.getUploadKey().equals(this.mUploadKey)) {
                return false;
            } else if (bean.getId() == null) {
                return false;
            } else if (!bean.getId().equals(this.mId)) {
                return false;
            }
            return true;
        }
        return false;
    }


    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format read back by the Parcel constructor.
        dest.writeString(this.mId);
        dest.writeString(this.mClientId);
        dest.writeString(this.mUploadKey);
        dest.writeString(this.mFile);
        dest.writeString(this.mFileType);
        dest.writeInt(this.mFailCount);
        dest.writeString(this.mAccessToken);
        dest.writeString(this.mSuffix);
        // A null request-token bean is written as null and read back as null.
        dest.writeParcelable(this.mUploadRequestTokenBean, flags);
    }

    /**
     * Parcelable requires this static CREATOR to rebuild beans and arrays of beans from a Parcel.
     */
    public static final Parcelable.Creator<MtUploadBean> CREATOR = new Parcelable.Creator<MtUploadBean>() {
        @Override
        public MtUploadBean createFromParcel(Parcel source) {
            return new MtUploadBean(source);
        }

        @Override
        public MtUploadBean[] newArray(int size) {
            return new MtUploadBean[size];
        }
    };

}

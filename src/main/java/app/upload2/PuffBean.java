/*
 * Holds one file to upload: its module, path, media kind, a size read from disk once at
 * construction, and per-upload options. It also keeps a running count of bytes sent, which
 * addProgress and isComplete share under the object lock. When no media kind is given, the
 * constructor infers it from the path. Only the final fields and the option go into a Parcel, so
 * progress starts again at zero in a copy.
 */
package app.upload2;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

public class PuffBean implements Parcelable {

    public final FileType fileType;
    public final String filePath;
    public final String module;

    public final long fileSize;

    public PuffOption puffOption;

    public transient long bytesDone = 0;

    /**
     * With fileSize 0 (empty path, or a path that is not a regular file), this is true before any
     * progress is added.
     */
    public synchronized boolean isComplete() {
        return this.bytesDone >= this.fileSize;
    }

    /**
     * Adds a delta, which may be negative, and clamps the total at 0: with 100 done, adding -150
     * leaves 0.
     */
    public synchronized void addProgress(long bytesDone) {
        bytesDone = this.bytesDone + bytesDone;
        if (bytesDone < 0) {
            bytesDone = 0;
        }

        this.bytesDone = bytesDone;
    }

    /**
     * The path's suffix after the last dot is used only when the option is in debug mode, and a
     * dot at index 0 is ignored. Otherwise, or when that suffix is empty, the media kind's default
     * is returned. Example: with debug on, "/a/b.png" gives "png"; with debug off it gives
     * fileType.extension.
     */
    public String getExtension() {
        String fileExt = null;
        if (puffOption.isDebug && !TextUtils.isEmpty(this.filePath)) {
            int dotIndex = this.filePath.lastIndexOf('.');
            if (dotIndex > 0) {
                fileExt = this.filePath.substring(dotIndex + 1);
            }
        }
        return TextUtils.isEmpty(fileExt) ? this.fileType.extension : fileExt;
    }

    public PuffBean(String moduleName, String filepath, FileType fileType,
                    PuffOption puffOption) {
        this.module = moduleName;
        this.filePath = filepath;
        if (fileType == null) {
            if (!TextUtils.isEmpty(filepath)) {
                String lowerCase = filepath.toLowerCase();
                // Matches the lowercased suffix without a dot: "clip.MOV" becomes VIDEO,
                // "song.mp3" becomes AUDIO, and anything else becomes PHOTO. With an empty path
                // and no type given, fileType stays null.
                fileType = (lowerCase.endsWith("mp4") || lowerCase.endsWith("mov") || lowerCase.endsWith("3gp")) ?
                        FileType.VIDEO :
                        lowerCase.endsWith("mp3") ? FileType.AUDIO : FileType.PHOTO;
            }
        }
        this.fileType = fileType;

        long fileSize = 0;
        if (!TextUtils.isEmpty(filepath)) {
            File file = new File(filepath);
            if (file.isFile()) {
                fileSize = file.length();
            }
        }

        this.fileSize = fileSize;
        this.puffOption = puffOption;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PuffBean{");
        sb.append("puffFileType=").append(fileType);
        sb.append(", filePath='").append(filePath).append('\'');
        sb.append(", module='").append(module).append('\'');
        sb.append(", fileSize=").append(fileSize);
        sb.append(", puffOption=").append(puffOption);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.fileType, flags);
        dest.writeString(this.filePath);
        dest.writeString(this.module);
        dest.writeLong(this.fileSize);
        dest.writeParcelable(this.puffOption, flags);
    }

    public PuffBean(Parcel in) {
        this.fileType = in.readParcelable(FileType.class.getClassLoader());
        this.filePath = in.readString();
        this.module = in.readString();
        this.fileSize = in.readLong();
        this.puffOption = in.readParcelable(PuffOption.class.getClassLoader());
    }

    public static final Creator<PuffBean> CREATOR = new Creator<PuffBean>() {
        @Override
        public PuffBean createFromParcel(Parcel source) {
            return new PuffBean(source);
        }

        @Override
        public PuffBean[] newArray(int size) {
            return new PuffBean[size];
        }
    };
}

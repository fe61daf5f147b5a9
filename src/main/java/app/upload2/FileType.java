/*
 * Describes an upload's media kind as a type label plus a default file extension, with three
 * shared presets and Parcelable support so it can be passed inside a Parcel.
 */
package app.upload2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description: 不同的文件类型的扩展信息存取
 */

public class FileType implements Parcelable {

    /**
     * The presets are shared instances with public mutable fields, so assigning VIDEO.extension
     * changes the fallback extension for every bean that points at VIDEO.
     */
    public static final FileType VIDEO = new FileType("video", "mp4");
    public static final FileType AUDIO = new FileType("audio", "mp3");
    public static final FileType PHOTO = new FileType("photo", "jpg");
    public String type;
    public String extension;

    public FileType(String type, String defExtension) {
        this.type = type;
        this.extension = defExtension;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Both type and extension are parcelled, so a copy read back keeps its extension.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.extension);
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; reordering either side would
     * swap type and extension.
     */
    public FileType(Parcel in) {
        this.type = in.readString();
        this.extension = in.readString();
    }

    public static final Creator<FileType> CREATOR = new Creator<FileType>() {
        @Override
        public FileType createFromParcel(Parcel source) {
            return new FileType(source);
        }

        @Override
        public FileType[] newArray(int size) {
            return new FileType[size];
        }
    };
}

/*
 * Holds the content of a share request: type, title, description, images, link, forwarding and
 * business data, and a preview flag. Gson maps it from JSON through the @SerializedName keys, and
 * it travels between Android components as a Parcelable. The no-arg constructor fills every string
 * with "" and the image list with an empty list. The Parcel constructor starts from those defaults
 * and reads the fields back in the exact order writeToParcel writes them, replacing any null
 * string with "".
 */
package com.renvozo.webview.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.renvozo.webview.constants.ShareChannel;
import com.renvozo.webview.utils.UnProguard;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ShareEntity implements UnProguard, Parcelable {
   /**
    * Android's Parcelable machinery finds this static field by its name and uses it to rebuild
    * instances; the constructor argument is ignored.
    */
   public static final ShareEntity.ShareEntityCreator CREATOR = new ShareEntity.ShareEntityCreator(null);
   @SerializedName("description")
   private String description;
   @SerializedName("extraBizData")
   private String extraBizData;
   @SerializedName("forwardData")
   private String forwardData;
   @SerializedName("images")
   private ArrayList<String> images;
   @SerializedName("link")
   private String link;
   @SerializedName("previewEntry")
   private boolean previewEntry;
   @SerializedName("supportedChannels")
   private List<? extends ShareChannel> supportedChannels;
   @SerializedName("title")
   private String title;
   /**
    * A fresh entity defaults to "Link", so isShareH5 returns true until setType changes it.
    */
   @SerializedName("type")
   private String type = "Link";

   public ShareEntity() {
      this.title = "";
      this.description = "";
      this.images = new ArrayList<>();
      this.link = "";
      this.forwardData = "";
      this.extraBizData = "";
   }

   /**
    * Reads follow the write order type, title, description, images, link, forwardData, preview
    * int, extraBizData; any change on one side must be mirrored on the other or later fields read
    * the wrong data.
    */
   public ShareEntity(Parcel parcel) {
      this();
      String value = parcel.readString();
      String text;
      if(value == null) {
         text = "";
      } else {
         text = value;
      }

      this.type = text;
      value = parcel.readString();
      if(value == null) {
         text = "";
      } else {
         text = value;
      }

      this.title = text;
      value = parcel.readString();
      if(value == null) {
         text = "";
      } else {
         text = value;
      }

      this.description = text;
      this.images = new ArrayList<>();
      // readStringList appends into the list it is given, which is why a new empty list is
      // assigned just before.
      parcel.readStringList(this.images);
      value = parcel.readString();
      if(value == null) {
         text = "";
      } else {
         text = value;
      }

      this.link = text;
      value = parcel.readString();
      if(value == null) {
         text = "";
      } else {
         text = value;
      }

      this.forwardData = text;
      boolean preview;
      // Only the value 1 means true, matching the 1 or 0 that writeToParcel stores.
      if(parcel.readInt() == 1) {
         preview = true;
      } else {
         preview = false;
      }

      this.previewEntry = preview;
      String extra = parcel.readString();
      if(extra == null) {
         value = "";
      } else {
         value = extra;
      }

      this.extraBizData = value;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   public final String getDescription() {
      return this.description;
   }

   public final String getExtraBizData() {
      return this.extraBizData;
   }

   public final String getForwardData() {
      return this.forwardData;
   }

   public final ArrayList<String> getImages() {
      return this.images;
   }

   public final String getLink() {
      return this.link;
   }

   public final boolean getPreviewEntry() {
      return this.previewEntry;
   }

   @SuppressWarnings("unchecked")
   public final List<ShareChannel> getSupportedChannels() {
      // The cast is unchecked, so a list built from a ShareChannel subtype comes back typed as
      // List<ShareChannel>.
      return (List<ShareChannel>) this.supportedChannels;
   }

   public final String getTitle() {
      return this.title;
   }

   public final String getType() {
      return this.type;
   }

   public final boolean isShareH5() {
      // The constant is the receiver, so a null type returns false instead of throwing; the match
      // is case-sensitive, so "link" also returns false.
      return "Link".equals(this.type);
   }

   public final boolean isShareImage() {
      return "Photo".equals(this.type);
   }

   public final void setDescription(String description) {
      this.description = description;
   }

   public final void setExtraBizData(String extraBizData) {
      this.extraBizData = extraBizData;
   }

   public final void setForwardData(String forwardData) {
      this.forwardData = forwardData;
   }

   public final void setImages(ArrayList<String> images) {
      this.images = images;
   }

   public final void setLink(String link) {
      this.link = link;
   }

   public final void setPreviewEntry(boolean previewEntry) {
      this.previewEntry = previewEntry;
   }

   public final void setSupportedChannels(List<? extends ShareChannel> supportedChannels) {
      this.supportedChannels = supportedChannels;
   }

   public final void setTitle(String title) {
      this.title = title;
   }

   public final void setType(String type) {
      this.type = type;
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      // A null string written here is read back as "" by the Parcel constructor.
      parcel.writeString(this.type);
      parcel.writeString(this.title);
      parcel.writeString(this.description);
      parcel.writeStringList(this.images);
      parcel.writeString(this.link);
      parcel.writeString(this.forwardData);
      // The boolean is stored as an int, 1 for true and 0 for false.
      byte preview;
      if(this.previewEntry) {
         preview = 1;
      } else {
         preview = 0;
      }

      parcel.writeInt(preview);
      parcel.writeString(this.extraBizData);
   }

   public static final class ShareEntityCreator implements Parcelable.Creator<ShareEntity> {
      public ShareEntityCreator(DefaultConstructorMarker marker) {
      }

      @Override
      public ShareEntity createFromParcel(Parcel parcel) {
         return new ShareEntity(parcel);
      }

      @Override
      public ShareEntity[] newArray(int size) {
         // Returns an array of the given size whose slots are all null, as Parcelable.Creator
         // requires.
         return new ShareEntity[size];
      }
   }
}

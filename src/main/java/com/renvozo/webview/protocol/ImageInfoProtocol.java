/*
 * Answers a web page's request for an image's pixel size and orientation. In basic mode it replies
 * at once with code 401001 and reads no parameters. Otherwise it asks the page for a Data object
 * and opens its src as a content URI or a file path. It then reads EXIF width, length and
 * orientation, or decodes only the bitmap bounds from a second stream when the EXIF width is 0.
 * The size and orientation go back to the page in a map through evaluateJavascript.
 */
package com.renvozo.webview.protocol;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import com.google.gson.annotations.SerializedName;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;

import com.renvozo.account.util.CommonUtils;
import app.webview.protocol.action.HandlerMeta;
import app.webview.protocol.action.WebViewResult;
import app.webview.script.BaseScript2;

public final class ImageInfoProtocol extends BaseScript2 {
   public ImageInfoProtocol(Activity activity, CommonWebView commonWebView, Uri protocol) {
      super(activity, commonWebView, protocol);
   }

   /**
    * Picks the source by prefix: a src starting with "content" goes through the ContentResolver,
    * whose FileNotFoundException reaches the caller. Any other src is treated as a file path, and
    * a failed open there returns null instead of throwing.
    */
   public static final InputStream openStream(ImageInfoProtocol protocol, Context context, Data data) throws FileNotFoundException {
      String src = data.getSrc();
      if(src.startsWith("content")) {
         return context.getContentResolver().openInputStream(Uri.parse(data.getSrc()));
      } else {
         InputStream stream = null;

         try {
            stream = new FileInputStream(data.getSrc());
         } catch (Exception e) {
            // an unreadable file path yields no stream
         }

         return stream;
      }
   }

   @Override
   public boolean execute() {
      // Checked before any parameter request, so in basic mode the page gets only the 401001 reply
      // and no image is opened.
      if(CommonWebView.basicMode) {
         String handlerCode = this.getHandlerCode();
         HandlerMeta meta = new HandlerMeta(401001, "Disagree Privacy Policy", null, null, null, 28);
         this.evaluateJavascript(new WebViewResult(handlerCode, meta, null, 4));
         return true;
      }
      // The reply is sent from handleModel once the parameters are parsed; execute itself always
      // returns true.
      this.requestParamsByEvaluate(new BaseScript2.ParamRequest(Data.class) {
         @Override
         public void handleModel(UnProguard model) {
            try {
               Data data = (Data) model;
               Activity activity = ImageInfoProtocol.this.getActivity();
               // With no activity, neither a result nor an error is sent to the page.
               if(activity != null) {
                  InputStream stream = ImageInfoProtocol.openStream(ImageInfoProtocol.this, activity, data);
                  // Stays empty when no stream could be opened, and is still sent with code 0.
                  HashMap map = new HashMap<>();
                  if(stream != null) {
                     // ExifInterface reads from this stream, so the bounds fallback below opens a
                     // fresh one instead of reusing it.
                     ExifInterface exif = new ExifInterface(stream);
                     int width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                     int height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
                     // 0 is the default passed to getAttributeInt, so it covers both a missing tag
                     // and a stored zero; orientation is then reported as "up" without reading the
                     // tag.
                     if(width == 0) {
                        map.put("orientation", "up");
                        // no size in the EXIF data: decode only the bounds from a fresh stream
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Only outWidth and outHeight are filled and no pixel memory is allocated,
                        // so even large images are cheap to measure here.
                        options.inJustDecodeBounds = true;
                        InputStream boundsStream = ImageInfoProtocol.openStream(ImageInfoProtocol.this, activity, data);
                        BitmapFactory.decodeStream(boundsStream, null, options);
                        map.put("width", options.outWidth);
                        map.put("height", options.outHeight);
                        CommonUtils.closeQuietly(boundsStream);
                     } else {
                        map.put("width", width);
                        map.put("height", height);
                        // Maps the EXIF tag to a name: for example ORIENTATION_ROTATE_90 gives
                        // "right" and ORIENTATION_TRANSPOSE gives "left-mirrored".
                        // ORIENTATION_NORMAL, UNDEFINED and any unknown value fall to "up".
                        int orientationTag = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                        String orientation;
                        switch(orientationTag) {
                        case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                           orientation = "up-mirrored";
                           break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                           orientation = "down";
                           break;
                        case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                           orientation = "down-mirrored";
                           break;
                        case ExifInterface.ORIENTATION_TRANSPOSE:
                           orientation = "left-mirrored";
                           break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                           orientation = "right";
                           break;
                        case ExifInterface.ORIENTATION_TRANSVERSE:
                           orientation = "right-mirrored";
                           break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                           orientation = "left";
                           break;
                        default:
                           orientation = "up";
                        }

                        map.put("orientation", orientation);
                     }
                  }

                  CommonUtils.closeQuietly(stream);
                  String handlerCode = ImageInfoProtocol.this.getHandlerCode();
                  // Code 0 reports success and echoes the request data, with the map as the result
                  // payload.
                  HandlerMeta meta = new HandlerMeta(0, null, data, null, null, 27);
                  ImageInfoProtocol.this.evaluateJavascript(new WebViewResult(handlerCode, meta, map));
               }
            } catch (Throwable throwable) {
               // Rethrows the original throwable unchanged, whether checked or not, rather than
               // wrapping it.
               throw sneakyThrow(throwable);
            }
         }

         // lets checked exceptions (e.g. from reading the EXIF data) pass through undeclared
         @SuppressWarnings("unchecked")
         private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is erased, so the same object is thrown without a wrap. The
            // RuntimeException return type only lets the caller write "throw" to end the block.
            throw (T) thrown;
         }
      });
      return true;
   }

   @Override
   public boolean isNeedProcessInterval() {
      return false;
   }

   /**
    * Parsed from the page's JSON key "src", which defaults to "" when absent.
    */
   public static final class Data implements UnProguard {
      @SerializedName("src")
      private String src = "";

      public final String getSrc() {
         return this.src;
      }

      public final void setSrc(String src) {
         this.src = src;
      }
   }
}

/*
 * Composes one JPEG from several image files for a page request and reports the saved path back to
 * the page. A blank ARGB canvas of the model's width and height is created. Each listed file is
 * decoded, and its source rectangle is scaled into its destination rectangle on the canvas. The
 * canvas is then saved to a fresh path from WebFileUtils and posted as a success or error script
 * under the owner's handler code. Every decoded bitmap, and the canvas itself, is recycled once it
 * has been used.
 */
package app.webview.script;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.renvozo.account.util.CommonUtils;
import app.webview.CoroutineLauncher;
import app.webh5.module.WebFileUtils;

import com.renvozo.webview.mtscript.MTCommandDrawImageScript;

import java.util.List;

public final class DrawImageTask implements Runnable {
    public final MTCommandDrawImageScript owner;
    public final MTCommandDrawImageScript.Model model;

    @Override
    public final void run() {
        BaseScript2 script = owner;

        // Width and height must be positive for createBitmap. With a null or empty data list, the
        // untouched canvas is still saved and reported.
        Bitmap canvasBitmap = Bitmap.createBitmap(model.width, model.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);

        List<MTCommandDrawImageScript.Model.DrawImageModel> dataArray = model.data;
        Paint paint = new Paint();
        // 画图
        if (dataArray != null && !dataArray.isEmpty()) {
            for (MTCommandDrawImageScript.Model.DrawImageModel item : dataArray) {
                // Items that fail the path check or fail to decode are skipped without notice, so
                // a partial composite can still report success.
                if (!CommonUtils.isExternalPathValid(item.url)) {
                    continue;
                }
                Bitmap dBitmap = CommonUtils.decodeBitmapFile(item.url, -1, -1, -1);
                if (dBitmap == null) {
                    continue;
                }
                // the page's rectangles are in pixels of the image and of the canvas
                Rect sRect = new Rect(item.sx, item.sy, item.sx + item.swidth, item.sy + item.sheight);

                // Example: dx 10, dy 20, dwidth 100, dheight 50 gives the destination 10,20 to
                // 110,70, and the source region is stretched to fit that box.
                RectF dRectF = new RectF(item.dx, item.dy, item.dx + item.dwidth, item.dy + item.dheight);
                canvas.drawBitmap(dBitmap, sRect, dRectF, paint);

                CommonUtils.recycleBitmap(dBitmap);
            }
        }

        // 保存图片
        String path = WebFileUtils.createImageFilePath();
        boolean success = CommonUtils.saveBitmap(canvasBitmap, path, Bitmap.CompressFormat.JPEG);
        // The canvas is recycled only after saveBitmap has returned, because the save reads its
        // pixels.
        CommonUtils.recycleBitmap(canvasBitmap);

        // 输出到页面
        if (success) {
            script.doJsPostMessage(CoroutineLauncher.buildSuccessScript(script.getHandlerCode(), "{code: 0, img:'" + path + "'}"));
        } else {
            // Error code 110 is the only failure this task reports, and it is sent when the save
            // does not succeed.
            script.doJsPostMessage(CoroutineLauncher.buildErrorScript(script.getHandlerCode(), 110));
        }
    }

    public DrawImageTask(MTCommandDrawImageScript owner, MTCommandDrawImageScript.Model model) {
        this.owner = owner;
        this.model = model;
    }
}

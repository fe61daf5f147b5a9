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

        Bitmap canvasBitmap = Bitmap.createBitmap(model.width, model.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);

        List<MTCommandDrawImageScript.Model.DrawImageModel> dataArray = model.data;
        Paint paint = new Paint();
        // 画图
        if (dataArray != null && !dataArray.isEmpty()) {
            for (MTCommandDrawImageScript.Model.DrawImageModel item : dataArray) {
                if (!CommonUtils.isExternalPathValid(item.url)) {
                    continue;
                }
                Bitmap dBitmap = CommonUtils.decodeBitmapFile(item.url, -1, -1, -1);
                if (dBitmap == null) {
                    continue;
                }
                RectF sRectF = new RectF((float) item.sx / (float) dBitmap.getWidth(), (float) item.sy / (float) dBitmap.getHeight(), (float) (item.sx + item.swidth) / (float) dBitmap.getWidth(), (float) (item.sy + item.sheight) / (float) dBitmap.getHeight());

                RectF dRectF = new RectF((float) item.dx / (float) model.width, (float) item.dy / (float) model.height, (float) (item.dx + item.dwidth) / (float) model.width, (float) (item.dy + item.dheight) / (float) model.height);
                canvas.drawBitmap(dBitmap, new Rect((int) sRectF.left, (int) sRectF.top, (int) sRectF.right, (int) sRectF.bottom), dRectF, paint);

                CommonUtils.recycleBitmap(dBitmap);
            }
        }

        // 保存图片
        String path = WebFileUtils.createImageFilePath();
        boolean success = CommonUtils.saveBitmap(canvasBitmap, path, Bitmap.CompressFormat.JPEG);
        CommonUtils.recycleBitmap(canvasBitmap);

        // 输出到页面
        if (success) {
            script.doJsPostMessage(CoroutineLauncher.buildSuccessScript(script.getHandlerCode(), "{code: 0, img:'" + path + "'}"));
        } else {
            script.doJsPostMessage(CoroutineLauncher.buildErrorScript(script.getHandlerCode(), 110));
        }
    }

    public DrawImageTask(MTCommandDrawImageScript owner, MTCommandDrawImageScript.Model model) {
        this.owner = owner;
        this.model = model;
    }
}

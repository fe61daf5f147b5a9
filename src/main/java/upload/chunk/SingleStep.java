/*
 * Sends the final mkfile request. The URL carries the file size, a fixed mime type, the file name,
 * and optional key and tag segments. Every Block row for the upload key is first marked uploaded.
 * Their ctx strings are then read in block order and joined with commas into the body, which is
 * posted to ctx.serverUrl. The returned next step is always null.
 */
package upload.chunk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.renvozo.account.util.CommonUtils;
import com.renvozo.puff.Puff;

import pay.AppUtils;
import token.store.PuffDbHelper;
import puff.log.PuffLogger;
import upload.okhttp.ProgressHooks;
import app.webview.CoroutineLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class SingleStep extends Step {
    public final ProgressHooks uploader;

    public SingleStep(ProgressHooks uploader) {
        this.uploader = uploader;
    }

    @Override
    public Pair<Puff.Response, Step> executeStep(ChunkUploader ctx) {
        // Only the file name is used, as the fname segment of the URL.
        File file = new File(ctx.uploadInfo.filePath);
        String url;
        //构建分片上传完成到服务器需要的URL格式
        String mimeType = String.format(Locale.ENGLISH, "/mimeType/%s/fname/%s",
                CoroutineLauncher.encode("application/octet-stream"), CoroutineLauncher.encode(file.getName()));
        // Without a token key the URL has no key segment and a warning is logged.
        String keyParam = "";
        //添加key
        if (!TextUtils.isEmpty(ctx.token.key)) {
            keyParam = String.format("/key/%s", CoroutineLauncher.encode(ctx.token.key));
        } else {
            PuffLogger.warnFormat("Token key == null or empty! %s", ctx.token);
        }

        //添加xvar
        String xvar = "";
        // Each tag becomes key/encodedValue, with only the value encoded, and all are joined by
        // "/" after a leading "/". Example: tags a=1 and b=x give "/a/1/b/x" in the map's
        // iteration order.
        if (ctx.uploadInfo.puffOption.tags.size() != 0) {
            int i = 0;
            String[] tags = new String[ctx.uploadInfo.puffOption.tags.size()];
            Set<Map.Entry<String, Object>> entries = ctx.uploadInfo.puffOption.tags.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                tags[i] = String.format(Locale.ENGLISH, "%s/%s", entry.getKey(),
                        CoroutineLauncher.encode(String.valueOf(entry.getValue())));
                i++;
            }
            xvar = CommonUtils.newBuilderWithString("/").append(CoroutineLauncher.join(tags, "/")).toString();
        }
        // Example: a 10485760-byte file gives "/mkfile/10485760/mimeType/…/fname/…" followed by
        // any key and tag segments.
        url = String.format(Locale.ENGLISH, "/mkfile/%d%s%s%s", ctx.uploadInfo.fileSize, mimeType, keyParam, xvar);

        //记录文件上传成功
        String updateKey = ctx.resolveKey();
        // Every row for the key is set to uploadState 1 first, so the query below selects all of
        // the key's rows.
        synchronized (AppUtils.class) {
            SQLiteDatabase sqLiteDatabase = PuffDbHelper.getInstance(AppUtils.appContext, null).getWritableDatabase();
            try {
                ContentValues values = new ContentValues();
                values.put("uploadState", Integer.valueOf(1));
                sqLiteDatabase.update("Block", values, "recordKey = ? ", new String[]{updateKey});
            } finally {
                sqLiteDatabase.close();
            }
        }

        //获取本次分片记录
        String queryKey = ctx.resolveKey();
        Pair<String, List<String>> result;
        synchronized (AppUtils.class) {
            Cursor cursor = null;
            List<String> contextList = new ArrayList<>();
            StringBuilder indexBuilder = new StringBuilder();
            SQLiteDatabase sqLiteDatabase = PuffDbHelper.getInstance(AppUtils.appContext, null).getReadableDatabase();
            try {
                // Ordering by blockIndex makes the body list contexts in file order.
                cursor = sqLiteDatabase.rawQuery("select contexts, blockIndex from Block where recordKey = ? and uploadState = 1 order by blockIndex asc",
                        new String[]{queryKey});
                while (cursor.moveToNext()) {
                    contextList.add(cursor.getString(0));
                    indexBuilder.append(cursor.getString(1));
                    indexBuilder.append(",");
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                sqLiteDatabase.close();
            }
            result = new Pair<>(indexBuilder.toString(), contextList);
        }
        List<String> uploadContext = result.second;
        if(ctx.statics != null) {
            String blockIndexes = result.first;
        }

        if (uploadContext == null) {
            uploadContext = new ArrayList<>();
        }

        String[] ctxArray = new String[uploadContext.size()];
        for (int i = 0; i < uploadContext.size(); i++) {
            ctxArray[i] = uploadContext.get(i);
        }
        // Example: contexts c0, c1 and c2 give the body "c0,c1,c2", encoded with the platform
        // default charset.
        String contexts = CoroutineLauncher.join(ctxArray, ",");
        byte[] body = contexts.getBytes();

        String requestUrl = String.format("%s%s", currentUrl = ctx.serverUrl, url);

        Puff.Response response = uploader.upload(requestUrl, ctx.buildRequest(body), ctx.taskListener, ctx.reporter);

        return new Pair<>(response, null);
    }
}

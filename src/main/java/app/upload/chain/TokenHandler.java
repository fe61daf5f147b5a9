/*
 * Supplies the tokens an upload task runs against. handle reuses a current segment if the task has
 * one; otherwise it looks tokens up in the local cache and fetches them from the server through
 * requestTokens, which a subclass must provide. It then sets up resume recorders for each token's
 * server, installs the tokens as the task's segments, checks the file against the token's size
 * policy and proceeds. onError turns failures into token-step errors and marks 4xx responses and
 * server err_msg replies as not retryable. onCommand preloads tokens so the cache holds at least
 * segmentCount of them.
 */
package app.upload.chain;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;

import com.renvozo.puff.Puff;
import com.renvozo.puff.error.FileSizeException;
import com.renvozo.puff.error.HttpException;
import com.renvozo.puff.error.TokenException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.json.JSONObject;

import app.upload2.PuffBean;
import app.upload2.PuffCall;
import pay.AppUtils;
import puff.log.PuffLogger;
import puff.statics.UploadStatics;
import token.store.PuffDbHelper;
import token.store.TokenCache;
import token.store.TokenConverter;
import upload.cache.FileCache;
import upload.cache.FileKeyGenerator;

public class TokenHandler implements Handler2 {
    /**
     * Shared singleton; both the synchronized lookup in handle and the database code below go
     * through it.
     */
    public final TokenCache tokenCache = TokenCache.getInstance();

    @Override
    public synchronized Puff.Response handle(Chain2 chain) throws Exception {
        PuffCall task = ((HandlerChain) chain).task;
        if (task.getCurrentSegment() != null) {
            return ((HandlerChain) chain).proceed(task); // 已经有了 token 则直接到下一个环节。
        }
        UploadStatics statics = task.uploadStatics;
        statics.tokenStartTimeMillis = System.currentTimeMillis();
        TokenCache.TokenItem item;
        // Holding the cache monitor across lookup and fetch keeps other code that locks the same
        // cache from running between a miss and the insert of new tokens.
        synchronized (tokenCache) {
            item = findToken(task);
        }
        statics.tokenEndTimeMillis = System.currentTimeMillis();
        if (item == null) {
            PuffBean bean = task.bean;
            throw new TokenException(String.format("Tokens == null! suffix: %s, filePath: %s", bean.getExtension(), bean.filePath));
        } else {
            PuffLogger.debugFormat("获得可用 token: %s", item.toString());
        }
        prepareCaches(task.bean.module, item.tokens);
        task.setSegments(item.tokens);
        // Read back after setSegments; an empty token array leaves no segment and is reported as a
        // TokenException.
        Puff.Token token = task.getCurrentSegment();
        if (token == null) {
            throw new TokenException();
        }
        // Checks run only after the segments are set, so the size limit comes from the token that
        // will actually be used.
        validateFile(task.bean, token);
        return ((HandlerChain) chain).proceed(task);
    }

    @Override
    public Puff.Response onError(Throwable t) {
        Puff.Error error = new Puff.Error();
        error.step = "token";
        error.code = -999;
        // 尝试找到最底层的异常。
        Throwable temp;
        // Walks to the innermost cause; a RuntimeException wrapping an IOException is reported as
        // the IOException.
        do {
            temp = t.getCause();
            if (temp != null) t = temp;
        } while (temp != null);
        String message = t.getClass().getSimpleName() + ": " + t.getMessage();
        if (t instanceof HttpException) {
            HttpException http = (HttpException) t;
            error.code = http.getResponseCode();
            error.message = String.format("response(%s),url(%s)",
                    http.getResponseMessage(),
                    http.getUrl());
            // 4xx 的异常不再重试。
            if (error.code >= 400 && error.code < 500) {
                error.rescueMe = false;
            }
        } else {
            // Non-HTTP failures get their code from AppUtils.toErrorCode and their message from
            // the class name and text below, such as "IOException: timeout".
            error.code = AppUtils.toErrorCode(t);
        }
        // Only the non-HTTP path reaches here with an empty message, because the HTTP branch
        // always formats one.
        if (TextUtils.isEmpty(error.message)) {
            error.message = message;
        } else {
            // 错误信息中带有后台返回的 err_msg 时不再重试
            if (error.rescueMe && error.message.contains("err_msg")) {
                error.rescueMe = false;
            }
        }
        return new Puff.Response(error);
    }

    /**
     * 预加载 token：本地缓存不足时补充请求。
     */
    @Override
    public void onCommand(Chain2 chain, CommandFile command) {
        int count;
        {
            String tag = tokenCache.buildKey(command.module, command.fileType);
            String suffix = command.getExtension();
            SQLiteDatabase db = PuffDbHelper.instance.getReadableDatabase();
            // Counts the tokens already stored for this module, file type and suffix.
            Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM PuffToken WHERE tag == ? AND suffix == ?", new String[]{tag, suffix});
            try {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                } else {
                    count = 0;
                }
            } finally {
                cursor.close();
            }
            if (count > 0) {
                // If any are stored, one of them is checked; if it has expired, all tokens for the
                // key are deleted and the count is reset to 0.
                TokenCache.TokenItem item = tokenCache.queryToken(command.module, command.fileType, command.getExtension(), false);
                if (item != null && item.expireTimemillis < System.currentTimeMillis()) { // token 已过期
                    tokenCache.deleteTokens(command.module, command.fileType, command.getExtension());
                    count = 0;
                }
            }
        }
        PuffCall task = ((HandlerChain) chain).task;
        int segmentCount = task.uploader.config.segmentCount;
        // With segmentCount 3 and one cached token, diff is 2 and three tokens are requested; with
        // five cached, diff is 0 and nothing is fetched.
        int diff = count < segmentCount ? segmentCount - count : 0;
        String tag = command.module + '-' + command.fileType;
        if (diff > 0) {
            try {
                PuffLogger.debugFormat("[%s]执行 Token 预加载，需要补充请求的数量: %d", tag, diff);
                // Failures are only logged, so preloading never fails the command.
                fetchTokens(task, diff + 1);
            } catch (Throwable t) {
                PuffLogger.warn(t);
            }
        } else {
            PuffLogger.debugFormat("[%s]执行 Token 预加载,不过由于数量充足，不再请求。", tag);
        }
    }

    public void validateFile(PuffBean bean, Puff.Token token) throws Exception {
        // 基本验证
        if (!TextUtils.isEmpty(bean.filePath)) {
            File file = new File(bean.filePath);
            if (!file.exists()) {
                throw new FileNotFoundException("Upload File is not exists ! file path is:" + bean.filePath);
            }
        }
        long size = bean.fileSize;
        // A size of 0 or less is rejected before any policy is read.
        if (size <= 0) {
            throw new FileSizeException("upload file size(" + size + ") , file path is:" + bean.filePath);
        }

        // 验证文件大小
        if (TextUtils.isEmpty(token.token)) {
            return;
        }
        JSONObject policy = null;
        try {
            // The policy is the part after the last ':'; if the decode or JSON parse fails, the
            // warning is logged and the size limit is not checked.
            String jsonStr = token.token.substring(token.token.lastIndexOf(":") + 1);
            policy = new JSONObject(new String(Base64.decode(jsonStr, Base64.URL_SAFE)));
        } catch (Throwable t) {
            PuffLogger.warn(t);
        }
        if (null == policy) {
            return;
        }
        // A policy without fsizeLimit allows any size. With a limit of 1048576 and a file of
        // 2000000 bytes, the upload is rejected.
        long limit = policy.optLong("fsizeLimit", Long.MAX_VALUE);
        PuffLogger.debugFormat("Token 限制的文件大小: %d", limit);
        if (size > limit) {
            throw new FileSizeException("file size large than limit " + Formatter.formatFileSize(AppUtils.appContext, limit));
        }
    }

    /**
     * 为各 token 的服务端准备断点记录器和 key 生成器，已有的不再重建。
     */
    public final void prepareCaches(String module, Puff.Token[] tokens) throws Exception {
        // Each server gets a recorder in cacheDir/PuffCaches/<server name> and a key generator
        // prefixed with "module-server". UploaderSelectHandler.prepareFiles fills only null
        // fields, so whichever of the two runs first decides the key prefix.
        for (Puff.Token token : tokens) {
            Puff.Server server = token.server;
            if (server.recorder == null) {
                File recordFolder = new File(new File(AppUtils.appContext.getCacheDir(), "PuffCaches"), server.name);
                if (!recordFolder.exists()) {
                    recordFolder.mkdirs();
                    recordFolder.mkdir();
                }
                server.recorder = new FileCache(recordFolder.getAbsolutePath());
            }
            if (server.keyGenerator == null) {
                server.keyGenerator = new FileKeyGenerator(new StringBuilder().append(module).append("-").append(server.name).toString());
            }
        }
    }

    public final TokenCache.TokenItem findToken(PuffCall task) throws Exception {
        PuffBean bean = task.bean;
        // 尝试从本地数据库里面捞取，如果捞不到则到云端进行捞取
        TokenCache.TokenItem item = tokenCache.getValidToken(bean.module, bean.fileType, bean.getExtension(), task.uploader.config.compressEnabled);
        if (item == null) {
            PuffLogger.debugFormat("本地查无 %s 的 token 缓存,需要的文件后缀为 %s, 发起 token 请求!", bean, bean.getExtension());
            item = fetchTokens(task, task.uploader.config.segmentCount);
        }
        return item;
    }

    /**
     * 请求 token 并存入数据库，然后从本地取出一个可用的 token。
     */
    public TokenCache.TokenItem fetchTokens(PuffCall task, int tokenCount) throws Exception {
        // Comes from the subclass override; the base version always throws.
        List<TokenCache.TokenItem> tokens = requestTokens(task, tokenCount);
        PuffBean bean = task.bean;
        String tag = tokenCache.buildKey(bean.module, bean.fileType);
        for (TokenCache.TokenItem token : tokens) {
            // 存入数据库的 tag 标明其所属。
            token.tag = tag;
        }
        SQLiteDatabase db = PuffDbHelper.instance.getWritableDatabase();
        // The inserts share one transaction, so either all fetched tokens are stored or none are.
        db.beginTransaction();
        try {
            TokenConverter converter = (TokenConverter) PuffDbHelper.instance.converter;
            // 建立一个就行
            ContentValues values = new ContentValues();
            for (TokenCache.TokenItem token2 : tokens) {
                converter.toContentValues("PuffToken", token2, values);
                db.insert("PuffToken", null, values);
                values.clear();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Re-reads through the cache so the result passes the same validity filter as findToken;
        // handle treats a null result as a TokenException.
        return tokenCache.getValidToken(bean.module, bean.fileType, bean.getExtension(), task.uploader.config.compressEnabled);
    }

    /**
     * 由子类实现的 token 请求。
     */
    public List<TokenCache.TokenItem> requestTokens(PuffCall task, int tokenCount) throws Exception {
        throw new IllegalArgumentException("You must override this function!");
    }
}

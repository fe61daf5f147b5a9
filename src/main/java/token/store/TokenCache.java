/*
 * Caches upload tokens in the PuffToken table. Rows are keyed by a composite of tag and file type,
 * plus the file suffix and a test flag. queryToken maps the row with the latest expiry through
 * TokenConverter. getValidToken hands that row out once by deleting it, or deletes every row under
 * the key when any of its tokens has expired.
 */
package token.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.renvozo.puff.Puff;

import java.util.ArrayList;
import java.util.Arrays;

import pay.AppUtils;
import app.upload2.FileType;
import puff.log.PuffLogger;

/**
 * token 的管理类
 */
public class TokenCache {

    public TokenCache() {
        // Ensures the database singleton exists and installs TokenConverter as its converter,
        // which queryToken later casts to.
        PuffDbHelper.getInstance(AppUtils.appContext, new TokenConverter());
    }

    public static volatile TokenCache instance = null;

    public static TokenCache getInstance() {
        if (instance == null) {
            synchronized (TokenCache.class) {
                if (instance == null) {
                    instance = new TokenCache();
                }
            }
        }
        return instance;
    }

    /**
     * For example, tag "avatar" with a type whose type field is "image" gives "avatar-image".
     */
    public final String buildKey(String tag, FileType type) {
        return String.format("%s-%s", tag, type.type);
    }

    /**
     * 从缓存中拿符合条件的 token
     */
    public TokenItem queryToken(String tag, FileType type, String suffix, boolean isTest) {
        // tag 是同类别文件的标记
        tag = buildKey(tag, type);

        String statement = new StringBuilder()
                .append("SELECT * FROM ").append("PuffToken").append(" WHERE ")
                .append("tag == ? ")
                .append("AND suffix == ? ")
                .append("AND isTest == ? ")
                .append("ORDER BY expireTimemillis DESC ")
                .append("LIMIT 1 ")
                .toString();
        // isTest is matched as the text "1" or "0", the same encoding TokenConverter writes.
        String[] whereClause = new String[]{tag, suffix, isTest ? "1" : "0"};
        SQLiteDatabase sqLiteDatabase = PuffDbHelper.instance.getReadableDatabase();
        final Cursor cursor = sqLiteDatabase.rawQuery(statement, whereClause);

        ArrayList<TokenItem> tokenItems;
        try {
            tokenItems = new ArrayList<TokenItem>(cursor.getCount());
            // Because of LIMIT 1, at most one row is read, and a row the converter maps to null is
            // skipped and yields a null result.
            if (cursor.moveToFirst()) {
                do {
                    Object contact = ((TokenConverter) PuffDbHelper.instance.converter).fromCursor("PuffToken", cursor);
                    if (contact != null) {
                        tokenItems.add((TokenItem) contact);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        return tokenItems.size() > 0 ? tokenItems.get(0) : null;
    }

    public void deleteTokens(String tag, FileType type, String suffix) {
        String where = "tag=? AND suffix=?";
        PuffDbHelper.deleteRows("PuffToken", where, new String[]{buildKey(tag, type), suffix});
    }

    /**
     * 根据传入的 {@code tag}, {@code type} 从缓存中获取可用的 token。<br>
     * 这个缓存其实是 sqlite 数据库。<br>
     * <p>
     * 1.从数据库中查询到 缓存的 token 列表<br>
     * 2.判断该 token 列表是否过期，若有一个token过期，就认定全部过期，删除该类别的所有 token，返回 null<br>
     * 3.没有过期，从数据库中删除这条记录<br>
     * 4.返回 tokens<br>
     *
     * @param type   上传的文件的类型
     * @return 可用的 token，没有时为 null
     */
    public TokenItem getValidToken(String tag, FileType type, String suffix, boolean isTest) {
        TokenItem queryToken = queryToken(tag, type, suffix, isTest);
        // A missing row or an empty token array gives null without touching the table.
        if (queryToken != null && queryToken.tokens != null && queryToken.tokens.length > 0) {
            tag = buildKey(tag, type);
            boolean hasExpired = false;
            for (Puff.Token token : queryToken.tokens) {
                // One expired token is enough, and expiry is checked per token against the current
                // time, not only against the row's expireTimemillis.
                if (token.expireTimeMillis < System.currentTimeMillis()) {
                    PuffLogger.debugFormat("发现 token[%s] 已过期!", token);
                    hasExpired = true;
                    break;
                }
            }
            if (hasExpired) {
                PuffLogger.debugFormat("[%s] 的 Token 存在过期情况，我们删除该类别的所有 token 并重新请求.", tag);
                // Deletes by the composite key alone, so rows for every suffix and both isTest
                // values under that key are removed.
                PuffDbHelper.deleteRows("PuffToken", "tag=?", new String[]{String.valueOf(tag)});
                queryToken = null;
            } else {
                // A usable row is removed before it is returned, so the same tokens are not handed
                // out twice.
                PuffDbHelper.deleteRows("PuffToken", "_id=?", new String[]{String.valueOf(queryToken.rowId)});
            }
        } else {
            queryToken = null;
        }
        return queryToken;
    }

    public static class TokenItem {
        public int rowId;
        public String tag;
        public String suffix;
        public boolean isTest = false;
        public Puff.Token[] tokens;

        public long expireTimemillis;

        /**
         * The array must hold at least one token, because the first element is read directly, and
         * its expiry becomes the item's expiry.
         */
        public TokenItem(Puff.Token[] tokens) {
            this.tokens = tokens;
            expireTimemillis = this.tokens[0].expireTimeMillis;

            // 保存后缀名，这可以帮助我们根据后缀信息来分辨文件类型
            Puff.Token token = this.tokens[0];
            int suffixIndex;
            // The suffix is the text after the last dot only when that dot is past position 0, so
            // "dir/a.jpg" gives "jpg" while ".jpg" gives an empty suffix.
            if (token != null && !TextUtils.isEmpty(token.key) && (suffixIndex = token.key.lastIndexOf('.')) > 0) {
                suffix = token.key.substring(suffixIndex + 1);
            } else {
                suffix = "";
            }
        }

        @Override
        public String toString() {
            return "TokenItem{" +
                    "_id=" + rowId +
                    ", tag='" + tag + '\'' +
                    ", suffix='" + suffix + '\'' +
                    ", expireTimemillis=" + expireTimemillis +
                    ", isTest=" + isTest +
                    ", tokens=" + Arrays.toString(tokens) +
                    '}';
        }
    }
}

/*
 * Maps token items to and from PuffToken rows, storing the token array as JSON text and the test
 * flag as "1" or "0".
 */
package token.store;

import android.content.ContentValues;
import android.database.Cursor;

import com.renvozo.puff.Puff;

/**
 * token 表的转换器<br>
 */
public class TokenConverter implements PuffDbHelper.RowConverter {

    /**
     * Fills values only for the PuffToken table with a TokenItem, so any other table or item
     * leaves values unchanged, and _id is left for the database to assign.
     */
    public <T> void toContentValues(String table, T item, ContentValues values) {
        switch (table) {
            case "PuffToken":
                if (item instanceof TokenCache.TokenItem) {
                    TokenCache.TokenItem tokenItem = (TokenCache.TokenItem) item;
                    values.put("tag", tokenItem.tag);
                    values.put("suffix", tokenItem.suffix);
                    values.put("isTest", tokenItem.isTest ? "1" : "0");
                    values.put("expireTimemillis", tokenItem.expireTimemillis);
                    values.put("tokens", GsonHolder2.gson.toJson(tokenItem.tokens));
                }
                break;
        }
    }

    public Object fromCursor(String table, Cursor cursor) {
        switch (table) {
            case "PuffToken":
                String tokenList = cursor.getString(cursor.getColumnIndex("tokens"));
                Puff.Token[] tokens = GsonHolder2.gson.fromJson(tokenList, Puff.Token[].class);
                int _id = cursor.getInt(cursor.getColumnIndex("_id"));

                // The constructor derives suffix and expiry from the first token, and the stored
                // columns then overwrite both.
                TokenCache.TokenItem tokenItem = new TokenCache.TokenItem(tokens);
                tokenItem.rowId = _id;
                tokenItem.tag = cursor.getString(cursor.getColumnIndex("tag"));
                tokenItem.suffix = cursor.getString(cursor.getColumnIndex("suffix"));
                // Only the exact text "1" reads as true.
                tokenItem.isTest = cursor.getString(cursor.getColumnIndex("isTest")).equals("1");
                tokenItem.expireTimemillis = cursor.getLong(cursor.getColumnIndex("expireTimemillis"));
                return tokenItem;
        }
        // Any table other than PuffToken yields null, which queryToken skips.
        return null;
    }
}

/*
 * Keeps upload tokens in an SQLite table and hands them back by upload key, file type and suffix.
 * saveTokens stores each bean after the first in its list as a new group of rows, one row per
 * platform item, with group ids continuing above the highest one stored. loadToken reads the
 * matching rows in groupid then sequence order, builds a bean from one group while passing over
 * expired rows, and returns it, or null when nothing usable turns up. Each row loadToken reads
 * queues its group, and closeCursor deletes the queued groups, so a group that is handed out
 * leaves the cache.
 */
package app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvozo.mtuploader.bean.MtBusinessBean;
import com.renvozo.mtuploader.bean.MtTokenBean;
import com.renvozo.mtuploader.bean.MtTokenItem;
import com.renvozo.mtuploader.bean.MtUploadBean;

import java.util.ArrayList;
import java.util.List;

import util.log.Logger2;

public class TokenDbCacher {
    private static final String TAG = "MTUploadTokenDBCacher";

    public MtTokenBean loadToken(Context context, String table, MtUploadBean businessBean) {
        // Gets a key for every row read in the matching-group branch, fresh rows included, so a
        // group that is returned is deleted on close too.
        ArrayList<GroupKey> expired = new ArrayList<>();
        String[] whereArgz;
        String where;
        //传入的uploadKey可能为null，改为空字符串
        String uploadKey = businessBean.getUploadKey() == null ? "" : businessBean.getUploadKey();
        //传入的FileType可能为null，改为空字符串
        String fileType = businessBean.getFileType() == null ? "" : businessBean.getFileType();
        //传入的Suffix可能为null，改为空字符串
        String suffix = businessBean.getSuffix() != null ? businessBean.getSuffix() : "";
        where = "uploadkey=? AND filetype=? AND suffix=?";
        whereArgz = new String[]{uploadKey, fileType, suffix};
        // Ordering by groupid then sequence keeps each group's rows together, with the platform
        // stored at sequence 0 read first.
        Cursor cursor = TokenDbHelper.queryUploadDb(context, table, null, where, whereArgz, "groupid ASC, sequence ASC", null);
        Logger2.logDebug(TAG, "token amount before get:" + cursor.getCount());
        if (cursor.moveToFirst()) {
            int groupId = cursor.getInt(cursor.getColumnIndex("groupid"));
            MtTokenBean itemBean = new MtTokenBean();
            //这里要新建了才有值
            if (itemBean.getOrder() == null) {
                itemBean.setOrder(new ArrayList<String>());
            }
            //从第一组groupId开始依次获取
            for (int i = 0; i < cursor.getCount(); i++) {
                if (cursor.getInt(cursor.getColumnIndex("groupid")) == groupId) {
                    int ttl = cursor.getInt(cursor.getColumnIndex("ttl"));
                    long startTime = cursor.getLong(cursor.getColumnIndex("starttime"));
                    MtTokenItem tokenItem = new MtTokenItem();
                    tokenItem.setBackupUrl(cursor.getString(cursor.getColumnIndex("backup_url")));
                    tokenItem.setKey(cursor.getString(cursor.getColumnIndex("key")));
                    tokenItem.setToken(cursor.getString(cursor.getColumnIndex("token")));
                    tokenItem.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    tokenItem.setChunkSize(cursor.getInt(cursor.getColumnIndex("chunk_size")));
                    tokenItem.setConnectTimeout(cursor.getInt(cursor.getColumnIndex("connect_timeout")));
                    tokenItem.setSocketTimeout(cursor.getInt(cursor.getColumnIndex("socket_timeout")));
                    tokenItem.setTtl(ttl);
                    // A ttl of 3600 seconds gives a 3,600,000 ms window counted from starttime.
                    // ttl * 1000L is long arithmetic, so a large ttl does not overflow.
                    boolean expire = System.currentTimeMillis() - startTime < (ttl * 1000L) ? false : true;
                    // Example: starttime 1,000,000, now 4,700,000 and ttl 3600 give 3,700,000,
                    // which is not below 3,600,000, so the row counts as expired.
                    if (expire) {
                        Logger2.logDebug(TAG, "token expire:" + tokenItem.toString());
                        expired.add(readGroupKey(cursor));
                        //如果是最后一个且过期，全部清空
                        if (cursor.moveToNext()) {
                            // More rows remain, so the items gathered so far are dropped and the
                            // cursor already sits on the next row for the next pass.
                            itemBean.clearBean();
                        } else {
                            //全部清空
                            TokenDbHelper.getUploadDb(context, true).delete(table, null, null);
                            closeCursor(context, cursor, expired);
                            return null;
                        }
                    } else {
                        // The orders column names the platform; any value other than "mtyun" is
                        // treated as qiniu.
                        String order = cursor.getString(cursor.getColumnIndex("orders"));
                        if ("mtyun".equals(order)) {
                            itemBean.setMtyun(tokenItem);
                            itemBean.getOrder().add("mtyun");
                        } else {
                            itemBean.setQiniu(tokenItem);
                            itemBean.getOrder().add("qiniu");
                        }
                        expired.add(readGroupKey(cursor));
                        // moveToNext runs first, so the cursor moves on; isComplete is consulted
                        // only when this was the last row, and then a complete bean is returned.
                        if (cursor.moveToNext() || !isComplete(itemBean)) {
                            continue;
                        } else {
                            closeCursor(context, cursor, expired);
                            Logger2.logDebug(TAG, "get token from db:" + itemBean.toString());
                            return itemBean;
                        }
                    }
                } else {
                    // A row from another group ends the current one. Example: group 3 rows read
                    // fresh, then a group 4 row arrives with the bean complete, so the group 3
                    // bean is returned and group 3 is deleted on close.
                    if (!isComplete(itemBean)) {
                        // With the bean incomplete, i-- cancels the loop increment and the same
                        // row is compared with the next id; with groups 3 then 6, ids 4, 5 and 6
                        // are tried before 6 matches.
                        i--;
                        groupId++;
                    } else {
                        closeCursor(context, cursor, expired);
                        Logger2.logDebug(TAG, "get token from db:" + itemBean.toString());
                        return itemBean;
                    }
                }
            }
        }
        // Reached when the query is empty or the passes run out; queued groups are still deleted.
        closeCursor(context, cursor, expired);
        return null;
    }

    /**
     * 关闭cursor，并删除列表中groupid对应的token
     */
    public final void closeCursor(Context context, Cursor cursor, List<GroupKey> expired) {
        if (!cursor.isClosed()) {
            cursor.close();
        }
        // Each key deletes its whole group from the "token" table; keys (3,0) and (3,1) remove
        // group 3 once, and the second delete finds nothing.
        if (!expired.isEmpty()) {
            for (GroupKey groupKey : expired) {
                String[] whereArgz = {String.valueOf(groupKey.groupId)};
                TokenDbHelper.getUploadDb(context, true).delete("token", "groupid=?", whereArgz);
            }
        }
    }

    /**
     * Only elements from index 1 on are stored, so a list of one writes nothing; all rows of a
     * call share one starttime and so expire together.
     */
    public void saveTokens(Context context, List<MtTokenBean> list, MtBusinessBean businessBean) {
        if (list.size() > 1) {
            long current = System.currentTimeMillis();
            int groupId = 0;
            // Descending order with limit "1" fetches only the highest groupid; on an empty table
            // groupId stays 0, so the first new group is 1, and a stored 7 makes the new groups 8,
            // 9 and so on.
            Cursor cursor = TokenDbHelper.queryUploadDb(context, "token", new String[]{"groupid"}, null, null, "groupid DESC", "1");
            if (cursor.moveToFirst()) {
                Logger2.logDebug(TAG, "groupid:" + cursor.getInt(0));
                groupId = cursor.getInt(0);
            }
            cursor.close();
            ++groupId;
            List<ContentValues> valuesList = new ArrayList<>();
            for (int i = 1; i < list.size(); i++) {
                MtTokenBean itemBean = list.get(i);
                List<String> order = itemBean.getOrder();
                // Whichever platform is first in order gets sequence 0 and the other 1, so [qiniu,
                // mtyun] gives qiniu 0 and mtyun 1; order needs at least one entry or get(0)
                // throws.
                int sequenceMt = "mtyun".equals(order.get(0)) ? 0 : 1;
                int sequenceQiniu = "qiniu".equals(order.get(0)) ? 0 : 1;
                MtTokenItem mtyunItem = itemBean.getMtyun();
                if (mtyunItem != null) {
                    valuesList.add(buildValues(mtyunItem, "mtyun", current, groupId, sequenceMt, businessBean));
                }
                MtTokenItem qiniuItem = itemBean.getQiniu();
                if (qiniuItem != null) {
                    valuesList.add(buildValues(qiniuItem, "qiniu", current, groupId, sequenceQiniu, businessBean));
                }
                ++groupId;
            }
            SQLiteDatabase db = TokenDbHelper.getUploadDb(context, true);
            if (db != null && !valuesList.isEmpty()) {
                for (ContentValues values : valuesList) {
                    db.insert("token", null, values);
                }
            }
        }
    }

    /**
     * Maps one platform item plus the business bean's upload key, file type and suffix onto the
     * columns that loadToken filters on and reads back.
     */
    public final ContentValues buildValues(MtTokenItem item, String order, long startTime, int groupId, int sequence, MtBusinessBean businessBean) {
        String backupUrl = item.getBackupUrl();
        String key1 = item.getKey();
        String token = item.getToken();
        String url = item.getUrl();
        int chunkSize = item.getChunkSize();
        int connectTimeout = item.getConnectTimeout();
        int socketTimeout = item.getSocketTimeout();
        int ttl = item.getTtl();

        String uploadKey = businessBean.getUploadKey();
        String fileType = businessBean.getFileType();
        String suffix = businessBean.getSuffix();

        ContentValues values = new ContentValues();
        values.put("orders", order);
        values.put("groupid", groupId);
        values.put("sequence", sequence);
        values.put("starttime", startTime);
        values.put("backup_url", backupUrl);
        values.put("key", key1);
        values.put("token", token);
        values.put("url", url);
        values.put("chunk_size", chunkSize);
        values.put("connect_timeout", connectTimeout);
        values.put("socket_timeout", socketTimeout);
        values.put("ttl", ttl);
        values.put("uploadkey", uploadKey);
        values.put("filetype", fileType);
        values.put("suffix", suffix);
        return values;
    }


    /**
     * The cursor must be positioned on a row.
     */
    public final GroupKey readGroupKey(Cursor cursor) {
        GroupKey groupKey;
        int groupId = cursor.getInt(cursor.getColumnIndex("groupid"));
        int sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
        groupKey = new GroupKey(groupId, sequence);
        return groupKey;
    }

    /**
     * Keeps only groupId, which is all closeCursor needs to delete a group.
     */
    public class GroupKey {
        public int groupId;

        public GroupKey(int groupId, int sequence) {
            this.groupId = groupId;
        }
    }

    /**
     * loadToken uses this to decide whether the current group has produced a bean worth returning.
     */
    public boolean isComplete(MtTokenBean bean) {
        return bean.getOrder() != null && !bean.getOrder().isEmpty()
                && (bean.getMtyun() != null
                || bean.getQiniu() != null
        );
    }
}

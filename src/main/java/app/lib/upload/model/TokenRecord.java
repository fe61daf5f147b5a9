package app.lib.upload.model;

/**
 * One row of the token table; groupId plus sequence order the entries of a group, and expiry is
 * judged from startTime and ttl.
 */
public class TokenRecord {
    public long id;        //自增id
    public int groupId;        //groupid
    public int sequence;        //同一个groupId内的顺序
    public long startTime;      //开始时间
    public long createTime;
    public int ttl;
    public String token;
    public String key;
    public long expireTime;
    public int chunkSize;
    public String url;
    // The upload's statistics, as the upload callbacks record them: result code (0 is success),
    // end time and progress in percent.
    public int resultCode;
    public long endTime;
    public int progress;
}

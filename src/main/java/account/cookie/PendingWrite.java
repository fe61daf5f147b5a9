/*
 * Built by writeAccessTokenToCookie and unpacked by AuthListFetchTask; a non-empty webToken is
 * written directly, while accessToken only triggers a web-token fetch.
 */
package account.cookie;

/**
 * 保存尚未写入的 Token 与过期时间，在拉取到 Domain 列表后立刻执行写入。
 */
public final class PendingWrite implements CookieManager2.WriteTarget {

    public final CookieManager2 manager;
    public final String webToken;
    public final long expireTime;
    public final String accessToken;

    public PendingWrite(CookieManager2 manager, String webToken, long expireTime, String accessToken) {
        this.manager = manager;
        this.webToken = webToken;
        this.expireTime = expireTime;
        this.accessToken = accessToken;
    }
}

package app.http;

/**
 * 标记：持有它的上传器由该客户端发起网络请求
 */
public interface HttpMarker {
}

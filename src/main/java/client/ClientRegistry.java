/*
 * Maps a string key to each registered UploadClient in a plain HashMap.
 */
package client;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：客户端上传注册表
 **/
public class ClientRegistry {
    public final Map<String, UploadClient> clients = new HashMap<>();
}

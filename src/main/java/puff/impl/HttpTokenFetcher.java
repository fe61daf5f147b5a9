/*
 * Fetches upload tokens from the strategy server for a call's bean. It builds a signed query from
 * module, file type, count and extension, then sends a GET with the Access-Token header. The JSON
 * array reply becomes one TokenCache item per element. Each item holds the server entries named by
 * that element's "order" list, and missing sizes, thread counts and timeouts get defaults. HTTP
 * failures, non-200 codes and "err_msg" bodies surface as HttpException.
 */
package puff.impl;

import com.renvozo.puff.Puff;
import com.renvozo.puff.error.HttpException;
import com.renvozo.secret.SigEntity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import pay.AppUtils;
import app.upload2.PuffBean;
import app.upload2.PuffCall;
import app.upload2.UploadConfig;
import app.upload.chain.TokenHandler;
import puff.log.PuffLogger;
import token.store.TokenCache;

public class HttpTokenFetcher extends TokenHandler {

    /** Roots of the strategy server: pre-release (compressEnabled) and release. */
    public static String preStrategyUrl = "https://prestrategy.upload.example/";
    public static String strategyUrl = "https://strategy.upload.example/";

    @Override
    public List<TokenCache.TokenItem> requestTokens(PuffCall call, int count) throws Exception {
        PuffBean bean = call.bean;
        // LinkedHashMap keeps insertion order, so the query always reads app, type, count, suffix,
        // sig, sigTime, sigVersion.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("app", bean.module);
        params.put("type", bean.fileType.type);
        params.put("count", String.valueOf(count));
        String suffix = bean.getExtension();
        params.put("suffix", suffix == null ? "" : suffix);
        // String.valueOf turns a missing token into the text "null" for signing. The header value
        // read at 235 stays a real null.
        String accessToken = String.valueOf(call.bean.puffOption.extraData.get("accessToken"));
        // The signature covers app, type, count, access token and suffix in this order. The sig
        // fields are added afterwards, so they are not part of the signed input.
        SigEntity entity = SigEntity.generatorSig("upload/policy", new String[]{
                params.get("app"), params.get("type"),
                params.get("count"), accessToken, params.get("suffix")
        }, "APP_ID_PLACEHOLDER");
        params.put("sig", entity.sig);
        params.put("sigTime", entity.sigTime);
        params.put("sigVersion", entity.sigVersion);

        UploadConfig config = call.uploader.config;
        accessToken = (String) call.bean.puffOption.extraData.get("accessToken");
        List<TokenCache.TokenItem> items = new ArrayList<>();
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        String url = null;
        String token;
        try {
            // compressEnabled chooses the pre-release root. The same flag marks every resulting
            // item as isTest.
            StringBuilder sb = new StringBuilder(config.compressEnabled ? preStrategyUrl : strategyUrl);
            sb.append("upload/policy");
            if (!params.isEmpty()) {
                sb.append("?");
                final Set<Map.Entry<String, String>> entrys = params.entrySet();
                for (Map.Entry<String, String> entry : entrys) {
                    sb.append(entry.getKey());
                    sb.append("=");
                    sb.append(URLEncoder.encode(entry.getValue(), "utf-8"));
                    sb.append("&");
                }
                // Drops the trailing '&' left by the loop, e.g. "…&sigVersion=2&" becomes
                // "…&sigVersion=2".
                sb.deleteCharAt(sb.length() - 1);
            }
            url = sb.toString();
            PuffLogger.debugFormat("strategy url : %s", url);

            URL url1 = new URL(url);

            // Uses the first proxy the default selector offers for this URI, or a direct
            // connection when it offers none.
            List<Proxy> proxies = ProxySelector.getDefault().select(URI.create(url));
            connection = (HttpURLConnection) url1.openConnection(proxies != null && proxies.size() > 0 ? proxies.get(0) : Proxy.NO_PROXY);
            connection.setRequestMethod("GET");
            connection.addRequestProperty("Access-Token", accessToken);
            // Config timeouts are longs in milliseconds, narrowed to int for HttpURLConnection.
            connection.setConnectTimeout((int) config.connectTimeout);
            connection.setReadTimeout((int) config.readTimeout);
            connection.setDoOutput(false);
            connection.connect();

            InputStream is;
            // getInputStream throws on error statuses, so the error stream is read instead to
            // capture the body for the exception. The original error is rethrown only when no
            // error stream exists.
            try {
                is = connection.getInputStream();
            } catch (Throwable e) {
                PuffLogger.debugFormat("请求token 的时候发生读取流异常! error: %s", e.toString());

                is = connection.getErrorStream();
                if (is == null) {
                    throw e;
                }
            }
            reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder tokenBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                tokenBuilder.append(line);
            }
            token = tokenBuilder.toString();

            // Non-200 replies fail with the real status code and the body read above.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                PuffLogger.warn("Puff token response code: " + connection.getResponseCode());
                throw new HttpException(url, connection.getResponseCode(), token);
            }

            // Even a 200 reply fails, with code -102, when its body contains "err_msg".
            if (token.contains("err_msg")) {
                throw new HttpException(url, -102, token);
            }
        } catch (Throwable th) {
            try {
                PuffLogger.debug(th);
                if (AppUtils.toErrorCode(th) == -999) {
                    throw new HttpException(url, -1, th.toString());
                }
                throw th;
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                } catch (Throwable e) {
                    PuffLogger.error(e);
                }
            }
        }

        // Reached only after success, when both the reader and the connection are set.
        try {
            reader.close();
            connection.disconnect();
        } catch (Throwable e) {
            PuffLogger.error(e);
        }

        try {
            // Expected shape: an array of objects, each with an "order" array of keys naming
            // sibling token objects. Elements without "order" are skipped, and so are keys that
            // have no object.
            JSONArray jSONArray = new JSONArray(token);
            int length = jSONArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                JSONArray order = jSONObject.optJSONArray("order");
                if (order != null) {
                    List<Puff.Token> tempTokens = new ArrayList<>();
                    for (int j = 0; j < order.length(); j++) {
                        String key = order.optString(j);
                        JSONObject tokenObj = jSONObject.optJSONObject(key);
                        if (tokenObj != null) {
                            Puff.Token newToken = new Puff.Token();
                            // getString and getLong throw when key, url, backup_url, ttl,
                            // connect_timeout or socket_timeout is absent, which fails the whole
                            // fetch. token and quic_url default to "".
                            newToken.key = tokenObj.getString("key");
                            newToken.token = tokenObj.optString("token");
                            // ttl is in seconds. For example, ttl 3600 expires 3,600,000 ms after
                            // now.
                            newToken.expireTimeMillis = System.currentTimeMillis() + tokenObj.getLong("ttl") * 1000L;
                            String uploadUrl = tokenObj.getString("url");
                            String backupUrl = tokenObj.getString("backup_url");
                            String quicUrl = tokenObj.optString("quic_url");
                            newToken.server = new Puff.Server(key, quicUrl, uploadUrl, backupUrl);
                            int chunkSize = 0, thresholdSize = 0, blockSize = 0, thread_num = 0;
                            // Missing or non-positive values fall back to 256 KiB chunks, a 512
                            // KiB threshold, 4 MiB blocks and 4 threads.
                            if ((chunkSize = tokenObj.optInt("chunk_size", 0)) > 0) {
                                newToken.server.chunkSize = chunkSize;
                            } else {
                                newToken.server.chunkSize = 256 * 1024L;
                            }
                            if ((thresholdSize = tokenObj.optInt("threshold_size", 0)) > 0) {
                                newToken.server.thresholdSize = thresholdSize;
                            } else {
                                newToken.server.thresholdSize = 512 * 1024L;
                            }

                            if ((blockSize = tokenObj.optInt("block_size", 0)) > 0) {
                                newToken.server.blockSize = blockSize;
                            } else {
                                newToken.server.blockSize = 4 * 1024 * 1024L;
                            }

                            if ((thread_num = tokenObj.optInt("thread_num", 0)) > 0) {
                                newToken.server.threadCount = thread_num;
                            } else {
                                newToken.server.threadCount = 4;
                            }

                            // Seconds become milliseconds, and non-positive results fall back to
                            // 5000. socket_timeout fills the write timeout.
                            long connectTimeout = tokenObj.getLong("connect_timeout") * 1000L;
                            long socketTimeout = tokenObj.getLong("socket_timeout") * 1000L;

                            if (connectTimeout > 0) {
                                newToken.server.connectTimeoutMillis = connectTimeout;
                            } else {
                                newToken.server.connectTimeoutMillis = 5 * 1000L;
                            }

                            if (socketTimeout > 0) {
                                newToken.server.writeTimeoutMillis = socketTimeout;
                            } else {
                                newToken.server.writeTimeoutMillis = 5 * 1000L;
                            }

                            tempTokens.add(newToken);
                        }
                    }

                    // Each element that has an "order" list yields one item, even when none of its
                    // keys resolved to a token.
                    Puff.Token[] tks = tempTokens.toArray(new Puff.Token[tempTokens.size()]);
                    PuffLogger.debugFormat("请求得到 token : %s", Arrays.toString(tks));
                    TokenCache.TokenItem tokenItem = new TokenCache.TokenItem(tks);
                    tokenItem.isTest = config.compressEnabled;
                    items.add(tokenItem);
                }
            }
        } catch (Throwable e) {
            PuffLogger.error(e);
            throw e;
        }

        PuffLogger.debugFormat("请求获得token 数量: %d", items.size());

        // The number of items follows the reply, not the requested count.
        return items;
    }
}

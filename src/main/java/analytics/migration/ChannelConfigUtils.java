/*
 * Static helpers for an analytics SDK: loading channel configuration into a key/value map, small
 * byte and hex codecs, and event reporting. readChannelConfig is the main path. It reads a payload
 * from a file, checks its RSA signature when asked, and merges the JSON through putAllJson and
 * putJsonEntry. When the file yields no text, it falls back to the asset channel/appconfig.json
 * (loadJsonConfig) or channel/appconfig.xml (loadXmlConfig, then parseResourcesXml and
 * parseIntArray). Both formats fill the same "type/name" keys plus a plain "channel" key. The
 * static caches, such as the bridge authority and the SDK id, are filled on first use and never
 * cleared.
 */
package analytics.migration;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.bun.lib.sysParamters;
import com.google.gson.JsonSyntaxException;
import com.renvozo.library.analytics.bean.DebugEnv;
import com.renvozo.library.mtsub.core.gson.GsonHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import analytics.payload.PayloadReader;
import analytics.util.DimensionValue;
import analytics.util.JsonStreamTokener;
import analytics.util.ResourceValues;
import analytics.context.SdkContext;
import analytics.io.IoUtils;
import app.log.core.android.Logger;
import app.analytics.wifi.EventCollector;
import app.event.assembler.OpenIdChecker;
import app.observer.intent.Route;
import account.internal.JsonUtils;

public final class ChannelConfigUtils {

    /**
     * Filled by the first buildBridgeUri call from that context's package name. Later calls reuse
     * it even when they pass a different context.
     */
    public static String cachedAuthority = null;
    /**
     * Memo for getSdkId. While it is null or empty, the next call rebuilds it.
     */
    public static String cachedSdkId;
    public static Object holder;
    public static boolean checked;
    public static boolean enabled;

    public static Uri buildBridgeUri(Context context, int typeCode) {
        return Uri.parse(String.format(Locale.getDefault(), "content://%s/%s/%d", (cachedAuthority == null) ? (cachedAuthority = context.getPackageName() + ".analytics.zipper") : cachedAuthority, "internal_bridge", typeCode));
    }

    public static void reportError(String errorInfo) {
        // The trace is taken here so that the frames kept below start inside the caller chain (for
        // example checkTeemoContext) rather than in this helper.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        String detail = null;
        try {
            StringBuilder builder = new StringBuilder();
            // skip the frames of the reporting call itself
            for (int i = 5; i < stackTrace.length; i++) {
                builder.append(stackTrace[i].toString());
                builder.append("\n");
            }
            // If building the text throws, detail stays null and the event is still sent with a
            // null detail segment.
            detail = builder.toString();
        } catch (Exception e) {
        }
        // Always dispatches, whatever errorInfo holds. The event name is fixed, so every report,
        // including those from checkTeemoContext, lands under the same name.
        new EventCollector().dispatch(new Route(5, 1, "exp_context_null", 0, 0, new Route.Segment("error_info", errorInfo), new Route.Segment("detail", detail)));
    }

    /**
     * Accepts either letter case because the input is uppercased first. Each pair of characters
     * becomes one byte: "1a" gives 0x1A. With an odd length, the last character is dropped by the
     * integer division below.
     */
    public static byte[] hexToBytes(String hex) {
        String upper = hex.toUpperCase();
        int length = upper.length() / 2;
        char[] charArray = upper.toCharArray();
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            // The high nibble comes from the first character of the pair. The next line ORs in the
            // low nibble.
            result[i] = (byte) ("0123456789ABCDEF".indexOf(charArray[i * 2]) << 4);
            result[i] = (byte) ("0123456789ABCDEF".indexOf(charArray[(i * 2) + 1]) | result[i]);
        }
        return result;
    }

    /**
     * Merges configuration into map. A file that yields non-empty text takes priority. Only when
     * no text is obtained are the channel/ assets consulted, and json wins over xml when both
     * exist. Failures are logged or swallowed, so the map may simply stay unchanged.
     */
    public static void readChannelConfig(Context context, File file, Map<String, Object> map, boolean isSettingFile) {
        String data = null;

        // 1. Try reading the signed config file
        if (file.exists() && file.canRead()) {
            try {
                // A null payload becomes "", which, like a read failure, routes control to the
                // asset fallback below.
                byte[] content = PayloadReader.read(file, 1905336632);
                if (content == null) {
                    data = "";
                } else {
                    data = new String(content, "UTF-8");
                }
            } catch (Exception e) {
                Log.e("Eva", "PayloadReader failed.", e);
            }
        }
        // 2. If no signed config, try a standard JSON (appconfig.json) or Resources XML (appconfig.xml) fallback config
        if (!TextUtils.isEmpty(data)) {
            // Files that are not setting files are trusted as read. Setting files start unverified
            // and pass only if every step below succeeds.
            boolean verified = true;

            // If required, verify the signature
            if (isSettingFile) {
                byte[] sig = null;
                try {
                    // The signature is a second payload from the same file. Its read failure
                    // leaves sig null, which keeps verified false.
                    sig = PayloadReader.read(file, 1905336633);
                } catch (Exception e) {
                    Log.e("Eva", "PayloadReader Sign failed.", e);
                }
                verified = false;

                PublicKey publicKey = null;
                InputStream inputStream = null;
                try {
                    // The key asset holds Base64 text of an X.509 SubjectPublicKeyInfo RSA key.
                    // Any failure leaves publicKey null, and the data is then rejected.
                    inputStream = context.getAssets().open("eva/public.key");
                    byte[] buffer;
                    buffer = new byte[inputStream.available()];
                    inputStream.read(buffer);
                    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                    publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(Base64.decode(buffer, Base64.DEFAULT)));
                } catch (Exception exception) {
                } finally {
                    if (inputStream != null)
                        try {
                            inputStream.close();
                        } catch (IOException iOException) {
                        }
                }
                if (!TextUtils.isEmpty(data) && sig != null && sig.length > 0 && publicKey != null)
                    try {
                        byte[] input = data.getBytes("UTF-8");
                        Signature signature = Signature.getInstance("MD5withRSA");
                        signature.initVerify(publicKey);
                        signature.update(input);
                        // Verification runs over the UTF-8 bytes of the decoded text. If the text
                        // is re-encoded differently, the check fails.
                        verified = signature.verify(sig);
                    } catch (Exception exception) {
                    }
            }

            // Text that is not valid JSON is ignored silently. A verified but malformed file
            // therefore adds nothing and does not fall back to the assets.
            if (verified && data != null)
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    putAllJson(map, jsonObject);
                } catch (JSONException jSONException) {
                }
        } else {
            try {
                // A missing "channel" asset directory, or an IO error here, leaves map untouched.
                String[] files = context.getAssets().list("channel");
                if (containsName(files, "appconfig.json")) {
                    loadJsonConfig(context, map);
                } else if (containsName(files, "appconfig.xml")) {
                    loadXmlConfig(context, map);
                }
            } catch (IOException iOException) {
            }
        }
    }

    /**
     * Reads an Android-style resources document and stores each recognised child under
     * "tagName/name". For example, <integer name="n">4</integer> becomes "integer/n" → 4.
     * Per-element failures are logged and skipped, so one bad entry does not stop the rest.
     */
    public static void parseResourcesXml(InputStream inputStream, Map<String, Object> map) throws IOException, XmlPullParserException, IllegalArgumentException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xmlPullParser = factory.newPullParser();
        xmlPullParser.setInput(inputStream, "utf-8");

        int event;
        // Skips ahead to the first START_TAG (2) or END_DOCUMENT (1), passing over the prolog and
        // comments.
        for (event = xmlPullParser.next(); event != 2 && event != 1; event = xmlPullParser.next()) {
        }

        if (event != 2)
            return;

        if (!"resources".equals(xmlPullParser.getName()))
            return;

        int depth1 = xmlPullParser.getDepth();
        // Loops until the END_TAG (3) that closes the root element, using the root depth to tell
        // it apart from closing tags of nested elements.
        while ((event = xmlPullParser.next()) != 3 || xmlPullParser.getDepth() > depth1) {
            if (event == 1)
                return;
            if (event != 2)
                continue;
            try {
                Object data;
                String tagName = xmlPullParser.getName();

                String name = xmlPullParser.getAttributeValue(null, "name");
                String key;
                key = tagName + "/" + name;
                // A channel_id entry of any tag type is copied to "channel" (trimmed) and, through
                // the put after the switch, also under its own "tagName/channel_id" key. Empty
                // text skips both.
                if ("channel_id".equals(name)) {
                    String channel = xmlPullParser.nextText();
                    if (TextUtils.isEmpty(channel))
                        continue;
                    data = channel.trim();
                    map.put("channel", data);
                } else {
                    switch (tagName) {
                        default:
                            // Unknown tag names are skipped without consuming their content. The
                            // outer loop then walks through their children.
                            continue;
                        case "bool":
                            data = Boolean.parseBoolean(xmlPullParser.nextText());
                            break;
                        case "color":
                            String value = xmlPullParser.nextText();
                            if (value == null)
                                continue;
                            // Color.parseColor accepts forms like "#RRGGBB" and throws on others.
                            // The throw is caught below, so the entry is dropped.
                            data = Color.parseColor(value);
                            break;
                        case "fraction":
                        case "dimen":
                            String text = xmlPullParser.nextText();
                            DimensionValue dimension;
                            // A null result from ResourceValues.parse drops the entry. Otherwise
                            // only its value field is stored.
                            if (text == null || (dimension = ResourceValues.parse(tagName, text, true)) == null)
                                continue;
                            data = dimension.value;
                            break;
                        case "integer":
                            // Non-numeric text throws NumberFormatException. The catch below logs
                            // it and skips the entry.
                            data = Integer.valueOf(xmlPullParser.nextText());
                            break;
                        case "string":
                            data = xmlPullParser.nextText();
                            break;
                        case "string-array":
                        case "array":
                            // string-array and array both store under "array/name", so a later
                            // entry of either kind with the same name overwrites the earlier one.
                            tagName = "array/" + name;
                            int depth2 = xmlPullParser.getDepth();
                            List<String> tempArray = new ArrayList<>();
                            while (true) {
                                event = xmlPullParser.next();
                                // Stops at the END_TAG of the array element itself, found by its
                                // depth, so closing tags of nested items do not end the scan.
                                if (event == 3 && xmlPullParser.getDepth() <= depth2)
                                    break;
                                if (event == 1)
                                    break;
                                if (event != 2 || !"item".equals(xmlPullParser.getName()))
                                    continue;
                                tempArray.add(xmlPullParser.nextText());
                            }
                            // Stored as String[] and followed by continue, so the generic put with
                            // "tagName/name" is never made for arrays.
                            map.put(tagName, tempArray.<String>toArray(new String[0]));
                            continue;
                        case "integer-array":
                            data = parseIntArray(xmlPullParser);
                            break;
                    }
                }
                // Duplicate keys overwrite. The last element with a given type and name wins.
                map.put(key, data);
            } catch (Exception e) {
                Log.e("Eva", "ResourcesParser failed.", e);
            }
        }
    }

    /**
     * Returns null for null or empty input and for any failure. Returns a parsed cls instance
     * otherwise.
     */
    public static <T> T parseJson(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json))
            return null;
        try {
            return GsonHolder.get().fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            // Try to fix the json by wrapping it as an array under "data"
            try {
                JSONObject jsonObject = new JSONObject();
                // The retry succeeds only when the text is a top-level JSON array. It is wrapped
                // as {"data":[...]} for classes that expose the list through a data field. Any
                // other syntax error ends in null.
                jsonObject.put("data", new JSONArray(json));
                return GsonHolder.get().fromJson(jsonObject.toString(), cls);
            } catch (Exception exception) {
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    public static Context safeAppContext(Context context) {
        // Prefers the application context when one exists. Otherwise the given context, possibly
        // null, is returned.
        return (context != null && context.getApplicationContext() != null) ? context.getApplicationContext() : context;
    }

    public static DebugEnv parseDebugEnv(Cursor cursor) {
        // Reads only the first column of the first row as a JSON string for DebugEnv. A cursor
        // with no columns gives null.
        if (cursor.getColumnCount() > 0) {
            cursor.moveToFirst();
            String json = cursor.getString(0);
            Logger.log("DebugEnvSync", "parseObject: " + json);
            return JsonUtils.fromJson(json, DebugEnv.class);
        }
        return null;
    }

    public static String getSdkId() {
        if (!TextUtils.isEmpty(cachedSdkId)) {
            return cachedSdkId;
        }
        // Built once and memoized in cachedSdkId. The value has the form "miitmdid(sdkv_<value>)".
        cachedSdkId = new StringBuilder("miitmdid(sdkv_").append(sysParamters.c().b()).append(")").toString();
        return cachedSdkId;
    }

    /**
     * Mirrors lowercase letters through the alphabet. Each code c becomes 97 + 25 - (c - 97), so
     * 97 ('a') gives 'z' and 122 ('z') gives 'a'. Codes outside a–z map to other characters by the
     * same formula.
     */
    public static String decodeShifted(int[] data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            sb.append((char) (97 + (25 - (data[i] - 97))));
        }
        return sb.toString();
    }

    public static JSONObject readJsonFile(File file) {
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(file);
            // The whole file is read in one go into a buffer of this size. An empty file returns
            // null.
            int length = fin.available(); // 获取文件内容长度
            if (length > 0) {
                byte[] buffer = new byte[length];

                if (fin.read(buffer) != -1) {

                    // The content is stored XOR-masked. It is unmasked in place before being
                    // parsed as UTF-8 JSON. Any failure, including bad JSON, prints the trace and
                    // returns null.
                    buffer = xorDecode(buffer);

                    String str = new String(buffer, "UTF-8");

                    JSONObject jobj = new JSONObject(str);	// 外层整个大括号的解析
                    return jobj;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.closeQuietly(fin);
        }
    }

    /**
     * OpenId是否支持，快速检测
     *
     * @return true if sdk can be available.
     **/
    public static final boolean isOpenIdSupported() {
        Context application = null;
        try {
            // Gets the process Application by reflection on ActivityThread.currentApplication, so
            // no Context has to be passed in.
            Class<?> c = Class.forName("android.app.ActivityThread");
            Method currentApplication = c.getMethod("currentApplication");
            currentApplication.setAccessible(true);
            application = (Context) currentApplication.invoke(null);
        } catch (Exception ex) {
            Log.e("OpenIdHelper", "ActivityThread:currentApplication --> " + ex.toString());
        }

        // When reflection fails or the process has no Application yet, support is reported as
        // false without calling the checker.
        if (application == null) {
            return false;
        }
        return OpenIdChecker.getInstance().check(application, false);
    }

    /**
     * Masks bytes in place with XOR and returns the same array. Because XOR is its own inverse,
     * the same call both masks and unmasks. Full 4-byte groups are read little-endian and XORed
     * with 0x3ab9347c, so 00 00 00 00 becomes 7c 34 b9 3a.
     */
    public static byte[] xorDecode(byte[] bytes) {
        int length = bytes.length;
        int int1s = length / 4;
        int remains = length % 4;

        ByteBuffer buffer = ByteBuffer.wrap(new byte[4]);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        int tmpInt = 0;
        byte tmpByte = 0;
        short tmpShort = 0;

        for (int i = 0; i < int1s; i++) {
            // mark at position 0 lets each reset rewind to the start, so the same 4-byte buffer is
            // reused for every group.
            buffer.mark();
            buffer.put(bytes, i * 4, 4);
            buffer.reset();
            tmpInt = buffer.getInt() ^ 0x3ab9347c;
            buffer.reset();
            buffer.putInt(tmpInt);
            System.arraycopy(buffer.array(), 0, bytes, i * 4, 4);
            buffer.clear();
        }

        // The 1–3 trailing bytes use separate masks: 0x3a for one byte, a little-endian short with
        // 0x3ab9 for two, and both for three. These differ from the low bytes of the word mask.
        if (remains > 0) {
            buffer.clear();
            buffer.mark();
            buffer.put(bytes, int1s * 4, remains);
            buffer.reset();

            switch (remains) {
                case 1:
                    tmpByte = (byte) (buffer.get() ^ 0x3a);
                    buffer.reset();
                    buffer.put(tmpByte);
                    break;
                case 2:
                    tmpShort = (short) (buffer.getShort() ^ 0x3ab9);
                    buffer.reset();
                    buffer.putShort(tmpShort);
                    break;
                case 3:
                    tmpShort = buffer.getShort();
                    tmpByte = buffer.get();
                    buffer.reset();
                    buffer.putShort((short) (tmpShort ^ 0x3ab9));
                    buffer.put((byte) (tmpByte ^ 0x3a));
                    break;
                default:
                    break;
            }

            // Only the remaining bytes are copied back, so the unused part of the scratch buffer
            // never reaches the array.
            System.arraycopy(buffer.array(), 0, bytes, int1s * 4, remains);
            buffer.clear();
        }
        return bytes;
    }

    /**
     * Returns whether SdkContext has been created. When it has not, it also sends an error report
     * tagged "tag.name".
     */
    public static boolean checkTeemoContext(String tag, String name) {
        SdkContext tctx = SdkContext.getInstance();
        if (tctx == null)
            reportError(tag + "." + name + ": TeemoContext.instance() == null");
        return tctx != null;
    }

    public static boolean containsName(String[] names, String name) {
        // A null or empty list contains nothing. Matching is exact and case-sensitive.
        if (names == null || names.length == 0)
            return false;

        for (String n : names) {
            if (n.equals(name))
                return true;
        }

        return false;
    }

    /**
     * Expects the parser on the START_TAG of the array element. It collects the integer text of
     * each item child until that element's END_TAG, then returns the values in document order.
     * Non-numeric items are skipped silently, and an array with no items gives a zero-length
     * array.
     */
    public static int[] parseIntArray(XmlPullParser parser) throws XmlPullParserException, IOException, NumberFormatException {
        int depth = parser.getDepth();
        int event;
        List<Integer> intList = new ArrayList<>();

        // The depth test keeps END_TAGs of nested item elements from ending the loop. Only the
        // array's own closing tag does.
        while ((event = parser.next()) != XmlPullParser.END_TAG
                || parser.getDepth() > depth) {
            if (event == XmlPullParser.END_DOCUMENT)
                break;
            if (event == XmlPullParser.START_TAG) {
                if (!"item".equals(parser.getName()))
                    continue;

                try {
                    int n = Integer.valueOf(parser.nextText());
                    intList.add(n);
                } catch (NumberFormatException e) {
                }
            }
        }

        int[] array = new int[intList.size()];
        for (int i = 0; i < intList.size(); ++i)
            array[i] = intList.get(i);
        return array;
    }

    public static int rotateLeft(int encrypt, int shift) {
        // Rotates the 32 bits left by shift mod 32. rotateLeft(0x80000001, 1) is 0x00000003. A
        // shift of 0 or 32 returns encrypt unchanged, since Java masks the right shift of 32 to 0.
        // A shift of -1 acts as a right rotation by 1.
        return (encrypt << (shift % 32)) | (encrypt >>> (32 - (shift % 32)));
    }

    public static void putAllJson(Map<String, Object> conf, JSONObject jsonObject) {
        try {
            // putJsonEntry catches its own errors, so one bad key is skipped and the rest are
            // still merged.
            Iterator<?> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                putJsonEntry(conf, key, jsonObject);
            }
        } catch (Exception exception) {
        }
    }

    public static void loadJsonConfig(Context context, Map<String, Object> map) {
        InputStreamReader reader = null;
        try {
            InputStream stream = context.getAssets().open("channel" + File.separator + "appconfig.json");
            reader = new InputStreamReader(stream, "UTF-8");
            // The tokener reads from the stream, so the whole asset need not be loaded into a
            // String first. Any failure leaves whatever keys were already put.
            JsonStreamTokener jsonTokener = new JsonStreamTokener(reader);
            JSONObject jsonObject = new JSONObject(jsonTokener);
            putAllJson(map, jsonObject);
        } catch (Exception exception) {
        } finally {
            if (reader != null)
                try {
                    // Closing the reader also closes the underlying asset stream.
                    reader.close();
                } catch (IOException iOException) {
                }
        }
    }

    public static void loadXmlConfig(Context context, Map<String, Object> map) {
        InputStream stream = null;
        try {
            stream = context.getAssets().open("channel" + File.separator + "appconfig.xml");
            // Exceptions from parsing, including a malformed document, are swallowed. Entries
            // stored before the failure stay in map.
            parseResourcesXml(stream, map);
        } catch (Exception exception) {
        } finally {
            if (stream != null)
                try {
                    stream.close();
                } catch (IOException iOException) {
                }
        }
    }

    /**
     * Copies one JSON value into conf using the same key scheme as parseResourcesXml: "channel" or
     * "type/name". The prefix picks the getter. Unknown prefixes and keys without '/' are ignored,
     * and a wrongly typed value is skipped by the catch.
     */
    public static void putJsonEntry(Map<String, Object> conf, String key, JSONObject jsonObject) {
        try {
            Object data;
            if ("channel".equals(key)) {
                data = jsonObject.getString(key);
            } else if (key.indexOf('/') != -1) {
                switch (key.substring(0, key.indexOf('/'))) {
                    case "bool":
                        data = jsonObject.getBoolean(key);
                        break;
                    case "string":
                        data = jsonObject.getString(key);
                        break;
                    case "integer":
                    case "dimen":
                    case "fraction":
                    case "color":
                        // dimen, fraction and color must already be integers in JSON. Unlike the
                        // XML path, no unit or "#RRGGBB" text is parsed here.
                        data = jsonObject.getInt(key);
                        break;
                    case "string-array":
                    case "array":
                        JSONArray jSONArray = jsonObject.getJSONArray(key);
                        // An empty JSON array stores nothing, so any earlier value under the key
                        // is kept. Unlike the XML path, the key keeps its own prefix, so
                        // "string-array/x" is not renamed to "array/x".
                        if (jSONArray != null && jSONArray.length() > 0) {
                            String[] items = new String[jSONArray.length()];
                            for (int i = 0; i < jSONArray.length(); i++)
                                items[i] = jSONArray.getString(i);
                            conf.put(key, items);
                        }
                        return;
                    case "integer-array":
                        JSONArray jSONArrays = jsonObject.getJSONArray(key);
                        if (jSONArrays != null && jSONArrays.length() > 0) {
                            int[] items = new int[jSONArrays.length()];
                            for (int i = 0; i < jSONArrays.length(); i++)
                                items[i] = jSONArrays.getInt(i);
                            conf.put(key, items);
                        }
                        return;
                    default:
                        return;
                }
            } else {
                return;
            }
            conf.put(key, data);
        } catch (Exception exception) {
        }
    }

    public static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        String u;
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xff turns negative bytes into 0–255 before formatting. Single digits
            // are zero-padded, so {0x0A, (byte) 0xFF} gives "0aff". The lowercase output
            // round-trips through hexToBytes.
            u = Integer.toHexString(data[i] & 0xff);
            if (u.length() < 2)
                u = "0" + u;
            sb.append(u);
        }
        return sb.toString();
    }

    public static int readInt32BigEndian(byte[] buffer, int start) {
        // Needs four bytes from start onward. For example, 00 00 01 02 gives 258, and a first byte
        // of 0x80 or more gives a negative int.
        return (buffer[start] & 0xff) << 24 |
                (buffer[start + 1] & 0xff) << 16 |
                (buffer[start + 2] & 0xff) << 8 |
                (buffer[start + 3] & 0xff);
    }

    public static void reportRetry(final String errorCodeF, final int retryCount, final String logIdF, final int requestCodeF) {
        EventCollector eventCollector = new EventCollector();
        // The two numbers are sent as decimal strings, and all four values go into one
        // "sdk_report_retry" event.
        eventCollector.dispatch(new Route(2, 1, "sdk_report_retry", 0L, 0,
                new Route.Segment("num", "" + retryCount),
                new Route.Segment("reason", errorCodeF),
                new Route.Segment("result", "" + requestCodeF),
                new Route.Segment("logID", logIdF)));
    }
}

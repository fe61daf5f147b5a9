package app.webview.proxy;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * Gson type token for reading a JSON object into a HashMap of String to JsonElement.
 */
final public class MapTypeToken extends TypeToken<HashMap<String, JsonElement>> {}

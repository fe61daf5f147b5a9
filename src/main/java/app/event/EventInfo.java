/*
 * Holds seven string fields of one event, and buildJson serializes them into json with the short
 * keys cs, n, p, c, d, t and s. A field is written only when it is non-null, non-empty and within
 * its length limit; otherwise it is silently left out. json stays null until buildJson runs and is
 * not refreshed when fields change.
 */
package app.event;

import app.oaid.JsonParams;

import org.json.JSONObject;

public class EventInfo {
  public String sessionId;
  public String name;
  public String pageName;
  public String category;
  public String deviceId;
  public String timestamp;
  public String source;

  public String json = null;

  public final void buildJson() {
    JSONObject jsonObject = new JSONObject();
    JsonParams jsonParams = new JsonParams(jsonObject);
    // sessionId has no upper length limit, unlike every other field.
    if (sessionId != null && sessionId.length() > 0) {
      jsonParams.putString("cs", sessionId);
    }
    if (name != null && name.length() > 0 && name.length() <= 20) {
      jsonParams.putString("n", name);
    }
    if (pageName != null && pageName.length() > 0 && pageName.length() <= 20) {
      jsonParams.putString("p", pageName);
    }
    // The limit here is strict: a 20-character category is left out, while a 20-character name or
    // pageName is kept.
    if (category != null && category.length() > 0 && category.length() < 20) {
      jsonParams.putString("c", category);
    }
    if (deviceId != null && deviceId.length() > 0 && deviceId.length() <= 10) {
      jsonParams.putString("d", deviceId);
    }
    if (timestamp != null && timestamp.length() > 0 && timestamp.length() <= 10) {
      jsonParams.putString("t", timestamp);
    }
    if (source != null && source.length() > 0 && source.length() <= 25) {
      jsonParams.putString("s", source);
    }
    json = jsonParams.toString();
  }
}

/*
 * Turns the semicolon-separated "name" field of a JSON object into a list of typed calls with
 * string arguments, and runs a call whose three arguments begin with "tid" by saving the other two
 * into TidStore. parseCalls looks up a type for each segment, keeps the segments whose type is not
 * None, and has parseArgs fill each call's args. run only reads args, so parseArgs must have run
 * first.
 */
package script.parser;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import sdk.config.SdkConfig;
import sdk.tid.TidStore;

import org.json.JSONObject;

public class ScriptCall {
    public com.alipay.sdk.m.r.a type;
    public String[] args;

    public static List<ScriptCall> parseCalls(JSONObject jSONObject) {
        ArrayList<ScriptCall> arrayList = new ArrayList<>();
        if (jSONObject == null) {
            return arrayList;
        }
        String name = jSONObject.optString("name", "");
        // For example, "x('tid','k','v');y()" splits into two segments. A missing or empty name
        // gives an empty list.
        String[] split = !TextUtils.isEmpty(name) ? name.split(";") : null;
        if (split == null) {
            return arrayList;
        }
        for (int i = 0; i < split.length; i++) {
            com.alipay.sdk.m.r.a methodType = com.alipay.sdk.m.r.a.a(split[i]);
            if (methodType != com.alipay.sdk.m.r.a.None) {
                ScriptCall call = new ScriptCall(split[i], methodType);
                call.parseArgs(split[i]);
                arrayList.add(call);
            }
        }
        return arrayList;
    }

    public static void run(ScriptCall call) {
        // args is null when parseArgs found no parentheses; such a call is ignored.
        String[] args = call.args;
        // Only calls with exactly three arguments whose first is "tid" go on to be saved.
        if (args == null || args.length != 3 || !TextUtils.equals("tid", args[0])) {
            return;
        }
        TidStore store = TidStore.getInstance(SdkConfig.getInstance().context);
        // Both the first and second saved values must be non-empty, or nothing is stored.
        if (TextUtils.isEmpty(call.args[1]) || TextUtils.isEmpty(call.args[2])) {
            return;
        }
        store.save(call.args[1], call.args[2]);
    }

    /**
     * Only the type is kept here; args stays null until parseArgs runs.
     */
    public ScriptCall(String str, com.alipay.sdk.m.r.a sdkType) {
        this.type = sdkType;
    }

    private void parseArgs(String str) {
        ArrayList arrayList = new ArrayList();
        // 40 and 41 are the character codes for '(' and ')'. The arguments lie between the first
        // '(' and the last ')'.
        int indexOf = str.indexOf(40);
        int lastIndexOf = str.lastIndexOf(41);
        if (indexOf != -1 && lastIndexOf != -1 && lastIndexOf > indexOf) {
            // Splits on quote-comma-quote with optional spaces around the comma. For example,
            // "'tid','k', 'v'" gives "'tid", "k" and "v'", and stripping the quotes gives tid, k,
            // v. The limit of -1 keeps trailing empty pieces.
            String[] split = str.substring(indexOf + 1, lastIndexOf).split("' *, *'", -1);
            for (String str2 : split) {
                arrayList.add(str2.trim().replaceAll("'", "").replaceAll("\"", ""));
            }
            this.args = (String[]) arrayList.toArray(new String[0]);
        } else {
            // When a parenthesis is missing or ')' comes before '(', args is null and run ignores
            // the call.
            this.args = null;
        }
    }
}

/*
 * Lazily builds one shared Gson instance, using double-checked locking on a volatile field so
 * concurrent callers see the same object.
 */
package app.webh5.module;

import com.google.gson.Gson;

public class GsonHolder2 {
    public volatile static Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            synchronized (GsonHolder2.class) {
                if (gson == null) {
                    gson = new Gson();
                }
            }
        }
        return gson;
    }
}

/*
 * Holds the shared Gson used to store token arrays as JSON.
 */
package token.store;

import com.google.gson.Gson;

public class GsonHolder2 {
    public static Gson gson = new Gson();
}

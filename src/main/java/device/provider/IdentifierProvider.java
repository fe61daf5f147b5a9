/*
 * Strategy for deriving an identifier string from an Android Context.
 */
package device.provider;

import android.content.Context;

public interface IdentifierProvider {
    /**
     * Gets the identifier.
     */
    String getIdentifier(Context context);
}

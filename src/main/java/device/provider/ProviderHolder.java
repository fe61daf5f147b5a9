/*
 * Static slot holding one identifier provider and an initialization flag, both unset at first.
 */
package device.provider;

public class ProviderHolder {
    public static IdentifierProvider provider = null;
    public static boolean initialized = false;
}

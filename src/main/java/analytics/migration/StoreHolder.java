/*
 * Wraps a PreferencesStore built from the given UploadParams at construction.
 */
package analytics.migration;

public class StoreHolder
{
    public PreferencesStore store;

    public StoreHolder(UploadParams config)
    {
        store = new PreferencesStore(config);
    }
}

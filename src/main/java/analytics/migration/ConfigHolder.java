/*
 * Holds the UploadParams passed in at construction in a public, reassignable field.
 */
package analytics.migration;

public class ConfigHolder
{
    public UploadParams config;

    public ConfigHolder(UploadParams config) {
        this.config = config;
    }
}

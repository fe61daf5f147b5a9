package analytics.core.sdk.id;

/**
 * 标识的来源
 */
public interface IdSource {
}

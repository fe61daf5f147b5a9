package analytics.context;

/**
 * 可挂到 SdkContext 上的扩展
 */
public interface ContextPlugin {
}

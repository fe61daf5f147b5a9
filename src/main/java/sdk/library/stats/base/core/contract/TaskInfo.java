/*
 * Read-only view of a task, giving its string id and integer status.
 */
package sdk.library.stats.base.core.contract;

/**
 * 任务信息
 */
public interface TaskInfo {
    /**
     * 获取任务ID
     */
    String getId();

    int getStatus();
}

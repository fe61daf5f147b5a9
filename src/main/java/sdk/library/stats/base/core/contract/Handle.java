/*
 * Callback that receives a TaskInfo on id updates; SdkConfig.getSettings returns it.
 */
package sdk.library.stats.base.core.contract;

public interface Handle {
    void onIdUpdated(TaskInfo task);
}

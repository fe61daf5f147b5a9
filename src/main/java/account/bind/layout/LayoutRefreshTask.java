/*
 * Rebinds every item of the platform adapter when run; KeyboardLayoutListener posts it after a
 * width change.
 */
package account.bind.layout;

public final class LayoutRefreshTask implements Runnable {
    public final PlatformPanel.PlatformAdapter adapter;

    public LayoutRefreshTask(PlatformPanel.PlatformAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        adapter.notifyDataSetChanged();
    }
}

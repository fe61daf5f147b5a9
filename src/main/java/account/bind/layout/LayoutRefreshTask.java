package account.bind.layout;

/**
 * Delayed refresh posted by KeyboardLayoutListener after a width change.
 */
public final class LayoutRefreshTask implements Runnable {
    public final PlatformPanel.PlatformAdapter layoutState;

    public LayoutRefreshTask(PlatformPanel.PlatformAdapter layoutState) {
        this.layoutState = layoutState;
    }

    @Override
    public final void run() {
        layoutState.notifyDataSetChanged();
    }
}

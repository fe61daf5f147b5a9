package app.base.ui;

/**
 * Load-more callback holding the activity; it takes no action.
 */
public final class ActivityLoadMoreListener implements l.o.a.a.i.b {
    public final BaseActivity activity;

    @Override
    public final void a(l.o.a.a.c.i it) {
        // nothing to do on load more
    }

    public ActivityLoadMoreListener(BaseActivity activity) {
        this.activity = activity;
    }
}

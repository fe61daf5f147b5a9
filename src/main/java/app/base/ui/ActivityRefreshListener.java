package app.base.ui;

/**
 * Refresh callback holding the activity; it takes no action.
 */
public final class ActivityRefreshListener implements l.o.a.a.i.c {
    public final BaseActivity activity;

    @Override
    public final void a(l.o.a.a.c.i it) {
        // nothing to do on refresh
    }

    public ActivityRefreshListener(BaseActivity activity) {
        this.activity = activity;
    }
}

package app.base.ui;

/**
 * Refresh callback holding the fragment; it takes no action.
 */
public final class FragmentRefreshListener implements l.o.a.a.i.c {
    public final BaseFragment fragment;

    @Override
    public final void a(l.o.a.a.c.i it) {
        // nothing to do on refresh
    }

    public FragmentRefreshListener(BaseFragment fragment) {
        this.fragment = fragment;
    }
}

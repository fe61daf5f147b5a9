package app.base.ui;

/**
 * Load-more callback holding the fragment; it takes no action.
 */
public final class FragmentLoadMoreListener implements l.o.a.a.i.b {
    public final BaseFragment fragment;

    @Override
    public final void a(l.o.a.a.c.i it) {
        // nothing to do on load more
    }

    public FragmentLoadMoreListener(BaseFragment fragment) {
        this.fragment = fragment;
    }
}

package account.internal;

import androidx.fragment.app.Fragment;

/**
 * Background load for an account web page: runs off the main thread and hands its result back to
 * the page's fragment, held weakly (see WeakTargetTask).
 */
public abstract class UrlLoadTask extends WeakTargetTask<Fragment, Void, Void, Boolean> {

    /**
     * Type arguments: no params, no progress, a Boolean result.
     */
    public UrlLoadTask(Fragment fragment) {
        super(fragment);
    }
}

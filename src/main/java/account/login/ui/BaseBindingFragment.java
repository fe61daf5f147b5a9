/*
 * Adds data binding to AccountBaseFragment. onCreateView inflates the layout from getLayoutId
 * through DataBindingUtil, keeps the binding in dataBinding and returns its root as the fragment
 * view.
 */
package account.login.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class BaseBindingFragment<T extends ViewDataBinding> extends AccountBaseFragment {

    /**
     * 正在使用的DataBinding对象，在onCreateView中被赋值
     */
    public T dataBinding;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        // A layout id of 0 means no view is created; dataBinding then stays null, and getBinding
        // returns null too.
        if (layoutId == 0) {
            return null;
        }

        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        dataBinding = DataBindingUtil.inflate(inflater, layoutId, container, false);
        return getBinding().getRoot();
    }

    /**
     * 返回正在使用的DataBinding对象。（此对象在onCreateView中被赋值）
     * @return 正在使用的DataBinding对象。
     */
    public final T getBinding() {
        return dataBinding;
    }

    /**
     *
     * @return Layout文件的id，为0时不创建View
     */
    @LayoutRes
    public abstract int getLayoutId();
}

/*
 * A data binding mapper for a module that binds no layouts of its own. Because tagLayouts is
 * empty, both getDataBinder overloads return null, and binding falls to the mappers listed in
 * collectDependencies.
 */
package com.renvozo.dreamavatar;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps layout ids to localized layout ids but is created empty. SparseIntArray.get returns 0
     * for a missing key, so the tag checks below are never entered.
     */
    public static final SparseIntArray tagLayouts = new SparseIntArray(0);

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Lists the library and account mappers so that their layouts can be bound through this
        // one.
        List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.renvozo.library.account.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Only a positive entry would require a tagged root view; with the empty table this stays
        // 0.
        int localizedLayoutId = tagLayouts.get(layoutId);
        if ((localizedLayoutId > 0)) {
            final Object tag = view.getTag();
            if ((tag == null)) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // With a null or empty array there is no root view to inspect, so no binder is returned.
        if (((views == null) || (views.length == 0))) {
            return null;
        }
        int localizedLayoutId = tagLayouts.get(layoutId);
        if ((localizedLayoutId > 0)) {
            final Object tag = views[0].getTag();
            if ((tag == null)) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /**
     * The app module binds no layouts of its own, so no tag names one.
     */
    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // This module defines no BR ids, so every id maps to null.
        return null;
    }
}

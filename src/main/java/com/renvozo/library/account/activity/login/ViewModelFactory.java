/*
 * Creates view models for the SMS login activity. A request for LoginViewModel yields an
 * AccountSdkSmsLoginViewModel; any other class is built as requested by AndroidViewModelFactory.
 */
package com.renvozo.library.account.activity.login;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsLoginViewModel;

import app.account.ui.adapter.LoginViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class ViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {

    public ViewModelFactory(Application application) {
        super(application);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // The unchecked cast to T holds only if AccountSdkSmsLoginViewModel is assignable to
        // LoginViewModel.
        Class<? extends ViewModel> target = Intrinsics.areEqual(modelClass, LoginViewModel.class)
                ? AccountSdkSmsLoginViewModel.class : modelClass;
        return (T) super.create(target);
    }
}

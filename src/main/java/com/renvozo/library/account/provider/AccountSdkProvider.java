package com.renvozo.library.account.provider;

import androidx.core.content.FileProvider;

/**
 * All behaviour comes from the superclass FileProvider; this type only gives it a name in this package.
 */
public class AccountSdkProvider extends FileProvider {
}

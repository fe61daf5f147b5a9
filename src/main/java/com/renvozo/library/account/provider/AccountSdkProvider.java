package com.renvozo.library.account.provider;

import k.h.c.b;

/**
 * All behaviour comes from the superclass b; this type only gives it a name in this package.
 */
public class AccountSdkProvider extends b {
}

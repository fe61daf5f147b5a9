package com.renvozo.library.account.bean;

import java.io.Serializable;

/**
 * Base of the account beans that Gson reads from the server and that travel in Intents; beans
 * can be copied (PageIconConfigs keeps a copy of the icon config).
 */
public class AccountSdkBaseBean implements Serializable, Cloneable {

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy: fields that are beans or lists are shared between the copy and the
        // original.
        return super.clone();
    }
}

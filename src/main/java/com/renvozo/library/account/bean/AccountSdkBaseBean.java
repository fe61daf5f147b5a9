package com.renvozo.library.account.bean;

import java.io.Serializable;

/**
 * Base of the account beans that Gson reads from the server and that travel in Intents.
 */
public class AccountSdkBaseBean implements Serializable {
}

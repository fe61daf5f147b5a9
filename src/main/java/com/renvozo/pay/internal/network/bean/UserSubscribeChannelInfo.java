package com.renvozo.pay.internal.network.bean;

import java.io.Serializable;

/**
 * Channel details of a user's subscription, as the pay server sends them.
 */
public class UserSubscribeChannelInfo implements Serializable {
}

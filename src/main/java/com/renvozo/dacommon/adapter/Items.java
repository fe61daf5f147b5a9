package com.renvozo.dacommon.adapter;

import java.util.ArrayList;

/** The list of mixed items a multi-type adapter shows, one binder per item class. */
public class Items extends ArrayList<Object> {
}

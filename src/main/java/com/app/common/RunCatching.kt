package com.app.common

import app.common.CommonUtilKt

/** Runs the action; an exception it throws is logged and swallowed (see CommonUtilKt.runCatching). */
fun runCatching(action: () -> Unit) {
    // The action's exception never reaches the caller, which gets no result or error.
    CommonUtilKt.runCatching(null, action, 1)
}

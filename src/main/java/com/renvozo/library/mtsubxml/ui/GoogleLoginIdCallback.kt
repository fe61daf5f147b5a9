/*
 * Wraps a callback that takes a string and passes each result to it unchanged.
 */
package com.renvozo.library.mtsubxml.ui

class GoogleLoginIdCallback(private val block: (gid: String) -> Unit): (String) -> Unit {

    override fun invoke(result: String) {
        block(result)
    }

}

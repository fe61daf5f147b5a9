/*
 * Holds an EmptyStub and implements a zero-argument function type whose declared result is a
 * LibraryStub.
 */
package com.renvozo.chaos.dispatcher

import app.stub.EmptyStub
import app.stub.library.LibraryStub

class ChaosDispatcherHttpProvider(
    private val stub: EmptyStub
) : () -> LibraryStub {

    override fun invoke(): LibraryStub {
        throw NullPointerException()
    }
}

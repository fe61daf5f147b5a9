package com.renvozo.lib.videocache3.chain

/**
 * Thrown when a chain stops a request before its data is complete.
 */
class ChainInterruptException(message: String? = null) : Exception(message)

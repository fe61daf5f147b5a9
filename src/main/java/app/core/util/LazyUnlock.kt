package app.core.util

/** A lazy value without locking, for values first read on one thread (the main thread). */
fun <T> lazyUnlock(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)

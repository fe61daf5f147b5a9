package app.core.env.config

/**
 * The server environment chosen at start (ServerInit): 1 pre, 2 beta, 3 release.
 * [type] is the name that the upload code reads it under.
 */
object EnvConfig {
    /**
     * Release (3) is used when nothing sets the environment.
     */
    @JvmField
    var env: Int = 3

    /**
     * Reads env on each access, so later changes are seen.
     */
    val type: Int
        get() = env
}

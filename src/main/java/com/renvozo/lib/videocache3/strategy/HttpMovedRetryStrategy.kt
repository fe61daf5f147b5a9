package com.renvozo.lib.videocache3.strategy

/**
 * What a download does when the server answers that the video has moved (HTTP 30x).
 */
enum class HttpMovedRetryStrategy {
    /** Follow the redirect as the HTTP client does. */
    FOLLOW_HTTP_DIRECT,

    /** Ask again with the same URL over https. */
    REPLACE_HTTPS,

    /** Ask again at the Location the server names. */
    LOCATION_CHANGED
}

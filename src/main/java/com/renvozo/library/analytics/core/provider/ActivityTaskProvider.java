/*
 * Holds one SessionManager, created when the class loads; the private constructor prevents
 * instances.
 */
package com.renvozo.library.analytics.core.provider;

import analytics.session.SessionManager;

/**
 * 持有进程内的会话管理器，活动的启停由生命周期回调交给它。
 */
public final class ActivityTaskProvider {
    public static final SessionManager i = new SessionManager();

    private ActivityTaskProvider() {
    }
}

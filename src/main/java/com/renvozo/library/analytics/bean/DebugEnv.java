package com.renvozo.library.analytics.bean;

/**
 * 调试工具下发的调试环境（由 JSON 解析而来，字段名即 JSON 键）；未给出的项为 null。
 */
public class DebugEnv {
    /**
     * Boxed, so an absent key (null) stays distinct from an explicit false.
     */
    public Boolean debug_mode;
    public Boolean app_key_env;
}

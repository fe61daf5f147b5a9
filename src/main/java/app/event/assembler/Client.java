/*
 * Declares the queries a statistics client answers: switch state, id and status, and device id.
 */
package app.event.assembler;

import com.renvozo.library.analytics.base.content.Switcher;

/**
 * 统计客户端对外的查询：开关、设备 GID 及其状态、设备标识。
 */
public interface Client {
    boolean isSwitchOn(Switcher key);

    String getId2();

    int getStatus2();

    String getDeviceId();
}

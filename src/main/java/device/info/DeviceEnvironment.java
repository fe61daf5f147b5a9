/*
 * Host-supplied environment facts, including whether the app runs in background.
 */
package device.info;

/**
 * 设备环境接口
 */
public interface DeviceEnvironment {

    String getSubscriberId();

    String getAndroidId();

    boolean isBackgroundRunning();
}

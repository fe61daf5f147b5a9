package account.ui.datepicker.wheel;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
}

package account.ui.datepicker.wheel;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
	String getItem(int index);

	int getItemsCount();
}

package app.albedor;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Holds a shared list of the live activities; instance is always null here.
 */
public final class CallbackRegistry {

	public static final CallbackRegistry instance = null;

	/**
	 * Mutable, unsynchronized list shared by every caller: the live activities, oldest first.
	 */
	public static final List<AppCompatActivity> activities = new ArrayList<>();

}

package account.login.listeners;

/**
 * Integer-typed subclass of MutableLiveData with no members of its own.
 */
public final class IntegerLiveData extends androidx.lifecycle.MutableLiveData<Integer> {
}

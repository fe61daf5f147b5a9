package account.login.listeners;

/**
 * Integer-typed subclass of k.o.v with no members of its own.
 */
public final class IntegerLiveData extends k.o.v<Integer> {
}

package app.core.library.account.event;

/**
 * A message of the account flow posted on the event bus (for example a login error shown to the
 * user), for any subscriber that wants to follow it.
 */
public class MessageEvent {
    /**
     * Final, so a posted event's message can't change.
     */
    public final String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}

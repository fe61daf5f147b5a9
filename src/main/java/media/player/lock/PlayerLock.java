package media.player.lock;

/**
 * Its class object is the lock that players take while they change a data source.
 */
public final class PlayerLock {
    /**
     * No instances are made, so only the class object serves as the lock.
     */
    private PlayerLock() {
    }
}

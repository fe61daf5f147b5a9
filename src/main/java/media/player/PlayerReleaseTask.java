package media.player;

import com.renvozo.mtplayer.MTMediaPlayer;

/**
 * Resets (and so releases) a player off the caller's thread.
 */
public class PlayerReleaseTask implements Runnable {
    private final MTMediaPlayer player;

    public PlayerReleaseTask(MTMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        // Reset runs under the player's own lock, so it waits for others that hold that lock.
        synchronized (player) {
            player.reset();
        }
    }
}

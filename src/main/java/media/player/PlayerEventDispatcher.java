/*
 * Fans player events out to listener lists kept in public fields. Every list starts null, and each
 * notify method does nothing until its list exists. The three add methods here create a list with
 * capacity 1 and skip a listener that is already present; the other lists have no add method in
 * this class. Lists are walked by index on the calling thread, with no locking.
 */
package media.player;

import java.util.ArrayList;
import java.util.List;

import app.player.callback.PlaybackProgressListener;
import app.player.callback.PlaybackRangeListener;
import app.player.callback.PlaybackTimeListener;
import app.player.callback.PlayerFlagsListener;
import app.player.callback.PlayerSelectorListener;
import app.player.callback.PlayerStateListener;
import app.player.callback.PositionListener;
import app.player.callback.RenderReadyListener;
import app.player.callback.filter.SegmentListener;

/**
 * Holds a VideoPlayer's listener lists (made by whoever adds the first listener) and passes each
 * event to its list.
 */
public class PlayerEventDispatcher implements PlayerCallback {
    public SegmentListener interceptor;
    public SegmentListener eventInterceptor;
    public SegmentListener secondaryInterceptor;
    public List<PlayerStateListener> stateListeners;
    public List<PlaybackRangeListener> rangeListeners;
    public List<PlayerFlagsListener> playerFlagsListeners;
    public List<PlaybackTimeListener> timeListeners;
    public List<PlayerSelectorListener> selectorListeners;
    public List<PlaybackProgressListener> progressListeners;
    public List<RenderReadyListener> renderReadyListeners;
    public List<Object> extraListeners;
    public List<PositionListener> positionListeners;

    /** Adds a listener for the player a prepare selects; the list is made on first use, once per listener. */
    public void addSelectorListener(PlayerSelectorListener listener) {
        // Creating the list lazily keeps players with no listeners free of empty lists, and the
        // null checks in the notify methods rely on this.
        if (selectorListeners == null) {
            selectorListeners = new ArrayList<>(1);
        }
        // contains compares with equals, so a listener added twice is registered once and called
        // once per event.
        if (!selectorListeners.contains(listener)) {
            selectorListeners.add(listener);
        }
    }

    /** Adds a listener for the started / to-start notices. */
    public void addPlayerFlagsListener(PlayerFlagsListener listener) {
        if (playerFlagsListeners == null) {
            playerFlagsListeners = new ArrayList<>(1);
        }
        if (!playerFlagsListeners.contains(listener)) {
            playerFlagsListeners.add(listener);
        }
    }

    /** Adds a listener for the positions reported when playback stops. */
    public void addPositionListener(PositionListener listener) {
        if (positionListeners == null) {
            positionListeners = new ArrayList<>(1);
        }
        if (!positionListeners.contains(listener)) {
            positionListeners.add(listener);
        }
    }

    @Override
    public void notifyFlag(boolean buffering) {
        if (stateListeners != null) {
            // The size is read again on every pass, so a listener appended during dispatch is also
            // called in the same round.
            for (int i = 0; i < stateListeners.size(); i++) {
                stateListeners.get(i).onBufferingChanged(buffering);
            }
        }
    }

    @Override
    public void notifyMuted(boolean visible) {
        // Goes to onVisibilityChanged on the same list that notifyState feeds with onFlagsChanged.
        if (playerFlagsListeners != null) {
            for (int i = 0; i < playerFlagsListeners.size(); i++) {
                playerFlagsListeners.get(i).onVisibilityChanged(visible);
            }
        }
    }

    /** Sent when playback stops with the render view hidden. */
    @Override
    public void notifyCompletion() {
        // Completion is sent as notifyMuted(false), so flags listeners get
        // onVisibilityChanged(false) and nothing else.
        notifyMuted(false);
    }

    @Override
    public void notifyTime(long position, long duration, boolean stopped) {
        if (timeListeners != null) {
            // A duration of zero or less gives 0 and avoids dividing by it. For example, position
            // 4500 and duration 9000 give 4500*100/9000 = 50. The multiplication is done in long
            // before the cast, and a position past the duration gives more than 100.
            int percent = duration > 0L ? (int) (position * 100L / duration) : 0;
            for (int i = 0; i < timeListeners.size(); i++) {
                timeListeners.get(i).onTimeChanged(percent, position, duration);
            }
        }
    }

    @Override
    public void notifyProgress(long position, int what, int extra) {
        if (progressListeners != null) {
            for (int i = 0; i < progressListeners.size(); i++) {
                progressListeners.get(i).onProgressUpdate(position, what, extra);
            }
        }
    }

    @Override
    public void notifyState(boolean seekable, boolean live) {
        // Shares playerFlagsListeners with notifyMuted, so one listener receives both kinds of
        // event.
        if (playerFlagsListeners != null) {
            for (int i = 0; i < playerFlagsListeners.size(); i++) {
                playerFlagsListeners.get(i).onFlagsChanged(seekable, live);
            }
        }
    }
}

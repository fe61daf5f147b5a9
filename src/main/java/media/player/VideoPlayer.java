/*
 * Drives one MTMediaPlayer-based playback session for a PlayerSurface view, keeping its lifecycle
 * as bit flags in a PlayerState and reporting to listeners through a PlayerEventDispatcher. A
 * caller sets a data source, then start() runs prepare(). prepare() builds the native player,
 * applies PlayerOptions and wires PlayerEventListener. It then either calls prepareAsync at once
 * or marks the state with bit 2048 and waits for onSurfaceReady when the view is hidden or has no
 * surface. Playback events flip state bits and start a ProgressTracker whose ticks feed
 * ProgressStatsListener. stop() and releasePlayer() tear the session down, hand the native player
 * to a background release thread and remove it from ProxyRegistry, ActivePlayers and the
 * CurrentPlayer slots.
 */
package media.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import app.player.callback.PlaybackProgressListener;
import app.player.callback.PlaybackRangeListener;
import app.player.callback.PlaybackTimeListener;
import app.player.callback.PlayerFlagsListener;
import app.player.callback.PlayerSelectorListener;
import app.player.callback.PlayerStateListener;
import app.player.callback.PositionListener;
import app.player.callback.RenderReadyListener;
import app.player.callback.SurfaceBinder;
import app.player.callback.SurfaceCallback;
import app.player.callback.filter.SegmentListener;
import app.player.progress.PlayerSurface;
import app.player.progress.TextureViewPlayer;
import app.player.progress.ProgressTracker;
import app.player.surface.TextureMediaPlayer;
import com.renvozo.account.util.CommonUtils;
import app.url.UrlUtils;
import app.vip.subbanner.BannerTitleProvider;
import com.renvozo.lib.videocache3.main.VideoResolution;
import com.renvozo.meipaimv.mediaplayer.controller.MediaPlayerSelector;
import com.renvozo.meipaimv.mediaplayer.controller.PrepareException;
import lib.common.player.ListenerHolder;
import com.renvozo.mtplayer.MTMediaPlayer;
import com.renvozo.mtplayer.OnBufferingListener;
import com.renvozo.mtplayer.OnCompletionListener;
import com.renvozo.mtplayer.OnErrorListener;
import com.renvozo.mtplayer.OnInfoListener;
import com.renvozo.mtplayer.OnPreparedListener;
import com.renvozo.mtplayer.OnSeekCompleteListener;
import com.renvozo.mtplayer.OnTimeUpdateListener;
import com.renvozo.mtplayer.OnVideoSizeListener;
import media.player.lock.PlayerLock;
import app.player.options.PlayerOptions;
import media.player.registry.ProxyRegistry;
import media.player.source.CurrentPlayer;
import app.player.source.UrlSource;
import media.player.source.PlayerStats;
import app.player.source.PlayerUrlDataSource;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class VideoPlayer implements PlayerControl, SurfaceCallback, ReplacePlayer<PlayerControl> {

    /**
     * Native player for the current session; null until prepare() creates it and again after
     * releasePlayer(true, …), so most methods check it first.
     */
    public MTMediaPlayer mediaPlayer;
    public PlayerUrlDataSource dataSource;
    public PlayerOptions playerOptions;
    public ProgressTracker progressTimer;
    /**
     * Seek target in ms kept while no seek can run (no player, error, idle or preparing). resume()
     * applies it, prepare() hands it to the tracker as checkpoint, and event 5 uses it as the
     * tracker start position. Zero means none.
     */
    public long pendingSeekMs;
    public Throwable error;
    public MediaPlayerSelector selector = null;
    /**
     * Bit flags for the session. releasePlayer swaps in a fresh instance, so the old object,
     * marked with bit 64, stays with the player being released.
     */
    public PlayerState state = new PlayerState();
    public PlayerCallback callbacks = new PlayerEventDispatcher();
    public final PlayerEventListener eventListener = new PlayerEventListener(this);
    public final ProgressStatsListener progressListener = new ProgressStatsListener(this);
    public int speed = 1;
    /**
     * Written by setMuted. When false, prepare() and onSurfaceReady call start() right after
     * prepareAsync. It is also passed to setBooleanConfig on a new player, and resetState sets it
     * back to true.
     */
    public boolean autoStart = true;
    public final AtomicInteger retryCount = new AtomicInteger(0);
    public final AtomicInteger errorCount = new AtomicInteger(0);
    public float volume = 1.0F;
    public boolean completed = true;
    /**
     * Set by the last seekTo; while true, dispatchSeek and onCompletion do nothing.
     */
    public boolean accurateSeek = false;
    /**
     * One-shot position stored by event 3; getCurrentPosition returns it once and clears it.
     */
    public long lastPositionMs = 0L;
    public int stallCount = 0;
    public int seekCount = 0;
    public int stopCount = 0;
    public final PlayerStats stats = new PlayerStats();
    /**
     * -1 means not chosen yet; prepare() resolves it to 1 (TextureMediaPlayer) or 0
     * (MTMediaPlayer).
     */
    public int playerType = -1;
    public final PlayerHolder playerHolder = new PlayerHolder(this);
    /**
     * Type of the player built by the last prepare(). It is kept across releases so that a change
     * of type triggers a new surface.
     */
    public int lastPlayerType = -1;
    /**
     * Tick interval for a new ProgressTracker; zero or negative falls back to 300 ms.
     */
    public int progressIntervalMs = 300;
    /**
     * Gates the audio focus request in start/prepare paths and the abandon call in releasePlayer.
     */
    public boolean cacheEnabled = true;
    /**
     * Preferred rendition; getDataSourceUrl may overwrite it with the first available one.
     */
    public VideoResolution resolution = VideoResolution.VIDEO_720;
    public final PlayerSurface playerView;
    public final Context context;
    public final AudioFocusHelper audioFocusHelper;


    /**
     * Marks the given state with bit 64 (when non-null) and releases the native player on a new
     * thread at the caller's priority, so the caller does not wait on native teardown. If the
     * thread cannot be created for lack of memory, it falls back to a synchronized reset on the
     * calling thread and ignores anything that throws.
     */
    public static void releasePlayerAsync(MTMediaPlayer mediaPlayer, PlayerState state) {
        if (state != null) {
            state.addState(64);
        }
        try {
            Thread thread = new Thread(new PlayerReleaseTask(mediaPlayer), "thread-MTPlayerRelease");
            thread.setPriority(Thread.currentThread().getPriority());
            thread.start();
        } catch (OutOfMemoryError outOfMemoryError) {
            try {
                synchronized (mediaPlayer) {
                    mediaPlayer.reset();
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Requires a non-Activity Context: an Activity throws IllegalArgumentException. The context
     * also backs AudioFocusHelper and the background check in start(). The surface view is bound
     * to this controller.
     */
    public VideoPlayer(Context context, PlayerSurface playerView) {
        this.playerView = playerView;
        ((TextureViewPlayer) playerView).bindController(this);
        this.context = context;
        if (context instanceof Activity) {
            throw new IllegalArgumentException("Set Application Context , not Activity!");
        } else {
            this.audioFocusHelper = new AudioFocusHelper(context);
            ((TextureViewPlayer) playerView).bindController(this);
        }
    }

    /**
     * Accepts a PlayerUrlDataSource as is. Any other UrlSource is cast to BannerTitleProvider,
     * throwing ClassCastException if it is not one, and its title becomes both constructor
     * arguments. A live player gets the URL chosen by getDataSourceUrl. A non-empty original URL
     * registers this player's holder in ProxyRegistry under UrlUtils.toKey, the same key
     * releasePlayer removes.
     */
    @Override
    public void setDataSource(UrlSource abstractPlayerDataSourceOption) {
        if (abstractPlayerDataSourceOption instanceof PlayerUrlDataSource) {
            this.dataSource = (PlayerUrlDataSource) abstractPlayerDataSourceOption;
        } else {
            BannerTitleProvider provider = (BannerTitleProvider) abstractPlayerDataSourceOption;
            this.dataSource = new PlayerUrlDataSource(provider.getTitle(), provider.getTitle());
        }

        if (this.mediaPlayer != null) {
            this.mediaPlayer.dataSource = this.getDataSourceUrl();
        }

        // Waits until no other thread holds the player lock.
        synchronized (PlayerLock.class) {
        }

        if (!TextUtils.isEmpty(this.dataSource.mOriginalUrl)) {
            ProxyRegistry registry = ProxyRegistry.getInstance();
            String cacheKey = this.dataSource.mOriginalUrl;
            PlayerHolder holder = this.playerHolder;
            // Locks on the registry instance so the put does not interleave with the removal in
            // releasePlayer.
            synchronized (registry) {
                if (!TextUtils.isEmpty(cacheKey)) {
                    registry.players.put(UrlUtils.toKey(cacheKey), holder);
                }
            }
        }
    }

    public PlayerEventDispatcher getCallbacks() {
        return (PlayerEventDispatcher) this.callbacks;
    }

    /**
     * Null options leave playerType as is, so prepare() decides it later; otherwise enabled
     * options select type 1 and disabled ones type 0.
     */
    @Override
    public void setDataSource2(PlayerOptions playerOptions) {
        this.playerOptions = playerOptions;
        if (playerOptions != null) {
            this.playerType = playerOptions.isEnabled() ? 1 : 0;
        }
    }

    @Override
    public PlayerSurface getController() {
        return this.playerView;
    }

    /**
     * True when idle or destroying; isReady() uses it to return at once.
     */
    public boolean isFinished() {
        return this.state.isIdle() || this.state.isDestroying();
    }

    @Override
    public void setMuted(boolean muted) {
        this.autoStart = muted;
    }

    @Override
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /**
     * Keep-screen-on follows the argument only while a native player exists; with no player the
     * call has no effect.
     */
    public void setRenderVisible(boolean visible) {
        if (this.playerView != null && this.mediaPlayer != null) {
            this.playerView.setKeepScreenOn(visible);
        }
    }

    /**
     * Seek callback from the progress tracker. It is skipped after an accurate seek and while
     * buffering. Otherwise it sets bit 32 and forwards position and accuracy to each
     * PlayerStateListener; onCompletion clears bit 32 again.
     */
    public void dispatchSeek(long position, boolean accurate) {
        if (!this.accurateSeek && !this.state.isBuffering()) {
            this.state.addState(32);
            PlayerEventDispatcher dispatcher = this.getCallbacks();
            List<PlayerStateListener> listeners = dispatcher.stateListeners;
            if (listeners != null && !listeners.isEmpty()) {
                for (int i = 0; i < dispatcher.stateListeners.size(); ++i) {
                    (dispatcher.stateListeners.get(i)).onSeekComplete(position, accurate);
                }
            }

        }
    }

    /**
     * Creates the tracker once, bound to the selector and start position. It gets this player's
     * stats listener and a callback that routes buffering to onCompletion and seeks to
     * dispatchSeek. Later calls only retarget it to a new selector. The progress task is cancelled
     * before being posted again, and the first tick waits 300 ms whatever the interval.
     */
    public void startProgressTimer(long startPosition) {
        if (this.progressTimer == null) {
            this.progressTimer = new ProgressTracker(this.selector, startPosition);
            this.progressTimer.setIntervalMs(this.progressIntervalMs <= 0 ? 300 : this.progressIntervalMs);
            this.progressTimer.setProgressListener(this.progressListener);
            this.progressTimer.setPlaybackListener(new PlayerStateListener() {
                @Override
                public void onBufferingChanged(boolean buffering) {
                    VideoPlayer.this.onCompletion(buffering);
                }

                @Override
                public void onSeekComplete(long position, boolean accurate) {
                    VideoPlayer.this.dispatchSeek(position, accurate);
                }
            });
        }

        ProgressTracker tracker = this.progressTimer;
        MediaPlayerSelector currentSelector = this.selector;
        if (currentSelector != null && tracker.getSelector() != currentSelector) {
            tracker.setSelector(currentSelector);
        }

        tracker = this.progressTimer;
        tracker.getMainHandler().removeCallbacks(tracker.getProgressTask());
        tracker.getMainHandler().postDelayed(tracker.getProgressTask(), 300);
    }

    /**
     * Buffering callback from the tracker. Unless an accurate seek is active, it resets the
     * tracker's stable time and reported flag, clears bit 32 set by dispatchSeek and passes the
     * value to notifyFlag.
     */
    public void onCompletion(boolean notifyValue) {
        if (!this.accurateSeek) {
            if (this.progressTimer != null) {
                this.progressTimer.setStableMs(0L);
                this.progressTimer.setReported(false);
            }

            this.state.removeState(32);
            this.getCallbacks().notifyFlag(notifyValue);
        }
    }

    /**
     * Detaches both listeners before stopping so no late tick reaches this player. Clearing the
     * field makes the next startProgressTimer build a new tracker.
     */
    public void releaseProgressTimer() {
        if (this.progressTimer != null) {
            this.progressTimer.setProgressListener(null);
            this.progressTimer.setPlaybackListener(null);
            this.progressTimer.stopTracking();
        }

        this.progressTimer = null;
    }

    /**
     * Undoes the wiring done at the end of prepare(): removes the surface callback and clears
     * every native listener field that was set to eventListener.
     */
    public void unbindListeners() {
        if (this.playerView != null) {
            this.playerView.removeSurfaceValidCallback(this);
        }

        if (this.mediaPlayer != null) {
            this.mediaPlayer.onPreparedListener = null;
            this.mediaPlayer.onVideoSizeChangedListener = null;
            this.mediaPlayer.onBufferingUpdateListener = null;
            this.mediaPlayer.onSeekCompleteListener = null;
            this.mediaPlayer.onTimedTextListener = null;
            this.mediaPlayer.onCompletionListener = null;
            this.mediaPlayer.onErrorListener = null;
            this.mediaPlayer.onInfoListener = null;
        }

    }

    /**
     * Returns counters, flags and autoStart to their defaults and drops the tracker. With clearAll
     * it also clears the three dispatcher interceptors and each listener list, so listeners must
     * be added again for the next session.
     */
    public void resetState(boolean clearAll) {
        this.autoStart = true;
        this.releaseProgressTimer();
        this.retryCount.set(0);
        this.errorCount.set(0);
        this.state.setState(0);
        this.lastPositionMs = 0L;
        if (clearAll) {
            this.unbindListeners();
            PlayerEventDispatcher dispatcher = (PlayerEventDispatcher) this.callbacks;
            dispatcher.interceptor = null;
            dispatcher.eventInterceptor = null;
            dispatcher.secondaryInterceptor = null;
            List<PlayerStateListener> stateListeners = dispatcher.stateListeners;
            if (stateListeners != null) {
                stateListeners.clear();
            }
            List<PlaybackRangeListener> rangeListeners = dispatcher.rangeListeners;
            if (rangeListeners != null) {
                rangeListeners.clear();
            }
            List<PlayerFlagsListener> playerFlagsListeners = dispatcher.playerFlagsListeners;
            if (playerFlagsListeners != null) {
                playerFlagsListeners.clear();
            }
            List<PlaybackTimeListener> timeListeners = dispatcher.timeListeners;
            if (timeListeners != null) {
                timeListeners.clear();
            }
            List<PlayerSelectorListener> selectorListeners = dispatcher.selectorListeners;
            if (selectorListeners != null) {
                selectorListeners.clear();
            }
            List<PlaybackProgressListener> progressListeners = dispatcher.progressListeners;
            if (progressListeners != null) {
                progressListeners.clear();
            }
            List<RenderReadyListener> renderListeners = dispatcher.renderReadyListeners;
            if (renderListeners != null) {
                renderListeners.clear();
            }
            List<Object> extraListeners = dispatcher.extraListeners;
            if (extraListeners != null) {
                extraListeners.clear();
            }
            List<PositionListener> positionListeners = dispatcher.positionListeners;
            if (positionListeners != null) {
                positionListeners.clear();
            }
            this.setRenderVisible(false);
        }
    }

    /**
     * Called once the surface is usable: attaches the player and forces a redraw. If prepare()
     * deferred with bit 2048, this finishes that work. The bit is cleared, the state becomes the
     * seek-state bits plus bit 1, focus is requested and prepareAsync runs. Bit 2048 is only set
     * by prepare() after mediaPlayer is assigned, so the branch uses the player without a null
     * check.
     */
    @Override
    public void onSurfaceReady() {
        if (this.mediaPlayer != null) {
            this.playerView.attachPlayer(this.mediaPlayer);
            this.requestRefresh();
        }

        if ((this.state.getState() & 2048) != 0) {
            this.state.removeState(2048);
            this.state.setState(this.state.getSeekState() | 1);
            if (this.cacheEnabled) {
                this.audioFocusHelper.requestFocus();
            }

            this.mediaPlayer.prepareAsync();
            ActivePlayers.register(this.mediaPlayer);
            // start() is called at once only when autoStart is false and seek-state bits remain.
            // notifyMuted(true) follows when seek-state bits remain or autoStart is true.
            if (!this.autoStart && this.state.getSeekState() != 0) {
                this.mediaPlayer.start();
            }

            if (this.state.getSeekState() != 0 || this.autoStart) {
                this.getCallbacks().notifyMuted(true);
            }
        }

    }

    public void requestRefresh() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.requestForceRefresh();
        }
    }

    /**
     * Pause path used by releasePlayer and resume. Returns true when there is nothing to pause
     * (idle or destroying), or when a prepared player was paused, refreshed and reported through
     * notifyCompletion. A still-preparing state trades bit 1024 for 512 first. With no player the
     * state is reset to 0, and an unprepared player is paused only while the app is in the
     * background; both cases return false.
     */
    @Override
    public boolean isReady() {
        if (this.isFinished()) {
            return true;
        }

        if (this.state.isPreparing()) {
            this.state.removeState(1024);
            this.state.addState(512);
        }

        this.getCallbacks().notifyFlag(false);
        if (this.mediaPlayer != null && this.state.isPrepared()) {
            this.mediaPlayer.pause();
            this.requestRefresh();
            this.setRenderVisible(false);
            this.getCallbacks().notifyCompletion();
            return true;
        }

        if (this.mediaPlayer == null) {
            this.state.setState(0);
        } else if (this.playerView != null) {
            View view = this.playerView.getView();
            if (view != null && CommonUtils.isAppInBackground(view.getContext())) {
                this.mediaPlayer.pause();
                this.setRenderVisible(false);
                this.getCallbacks().notifyCompletion();
            }
        }

        return false;
    }

    @Override
    public boolean isSurfaceValid() {
        return true;
    }

    /**
     * Records the target as the tracker checkpoint. It then runs the seek when the player is
     * usable, or else stores the target in pendingSeekMs for resume() or prepare(). The
     * interceptor receives the target and, as segment end, the current position clamped to [0,
     * duration]: a stored position of 5000 with duration 4000 gives 4000. Reading the position
     * consumes lastPositionMs, and the next step clears it as well.
     */
    @Override
    public void seekTo(long seekExecuted, boolean accurate) {
        if (this.progressTimer != null) {
            this.progressTimer.setCheckpoint(seekExecuted);
        }

        long current = this.getCurrentPosition();
        long position = current < 0L ? 0L : current;
        long duration = this.getDuration();
        long segmentEnd = position > duration ? duration : position;
        this.lastPositionMs = 0L;
        // Stays set after the seek; dispatchSeek and onCompletion check it.
        this.accurateSeek = accurate;
        boolean executed = true;
        PlayerEventDispatcher dispatcher;
        // The two branches differ only in the accuracy passed on. A seek that runs clears
        // pendingSeekMs below, while one that cannot run replaces it.
        if (accurate) {
            if (this.mediaPlayer != null && !this.state.isError() && !this.state.isIdle() && !this.state.isPreparing()) {
                dispatcher = this.getCallbacks();
                SegmentListener segmentListener = dispatcher.eventInterceptor;
                if (segmentListener != null) {
                    segmentListener.onSegmentChanged(seekExecuted, segmentEnd, true);
                }

                this.mediaPlayer.seekToPosition(seekExecuted, true);
            } else {
                executed = false;
                this.pendingSeekMs = seekExecuted;
            }
        } else if (this.mediaPlayer != null && !this.state.isError() && !this.state.isIdle() && !this.state.isPreparing()) {
            dispatcher = this.getCallbacks();
            SegmentListener segmentListener = dispatcher.eventInterceptor;
            if (segmentListener != null) {
                segmentListener.onSegmentChanged(seekExecuted, segmentEnd, false);
            }

            this.mediaPlayer.seekToPosition(seekExecuted, false);
        } else {
            executed = false;
            this.pendingSeekMs = seekExecuted;
        }

        if (executed) {
            this.pendingSeekMs = 0L;
        }

    }

    /**
     * Ends the session. Position is first clamped to a positive duration (12000 with duration
     * 10000 becomes 10000), and the tracker is stopped. Returns false with no player or when
     * release is false. With release true it returns true, and resetState(true) runs in finally
     * even if teardown throws.
     */
    public boolean releasePlayer(boolean release, boolean notify) {
        this.pendingSeekMs = 0L;
        this.completed = true;
        long position = this.getCurrentPosition();
        long duration = this.getDuration();
        if (duration > 0L && position > duration) {
            position = duration;
        }

        this.releaseProgressTimer();
        if (this.mediaPlayer == null) {
            return false;
        }

        try {
            // Soft path: reports the time as non-final. Only while the app is in the background
            // does it unbind the native listeners, pause through isReady and feed event 3, so the
            // state bits and stored position are set as if that event had come from the player.
            if (!release) {
                this.getCallbacks().notifyTime(position, duration, false);
                if (this.playerView != null && this.playerView.getView() != null && this.playerView.getView().getContext() != null
                        && CommonUtils.isAppInBackground(this.playerView.getView().getContext())) {
                    this.unbindListeners();
                    this.isReady();
                    this.eventListener.onPlayerEvent(3);
                }
                return false;
            }

            // An idle state skips teardown but still returns true and resets in finally.
            if (!this.state.isIdle()) {
                this.getStateDescription();
                // Reached only when duration is zero or negative, since a positive duration was
                // clamped above. The final clamp keeps the reported position at or below duration
                // in every case.
                if (position > duration) {
                    if (position / ProgressTracker.Companion.getUNIT_DIVISOR() > 0L) {
                        position /= 1000L;
                    }
                    if (position > duration) {
                        position = duration;
                    }
                }

                // Deregisters, drops focus, stops, resets flags and detaches from the view. Only
                // then does it report the final time (final flag true) and the position to each
                // PositionListener.
                ActivePlayers.unregister(this.mediaPlayer);
                if (this.cacheEnabled) {
                    this.audioFocusHelper.abandonFocus();
                }

                this.mediaPlayer.stop();
                this.state.setState(0);
                if (this.playerView != null) {
                    this.playerView.releasePlayer(this.mediaPlayer);
                }

                this.getCallbacks().notifyTime(position, duration, true);
                PlayerEventDispatcher dispatcher = this.getCallbacks();
                List<PositionListener> positionListeners = dispatcher.positionListeners;
                if (positionListeners != null && !positionListeners.isEmpty()) {
                    for (int i = 0; i < dispatcher.positionListeners.size(); i++) {
                        dispatcher.positionListeners.get(i).onPositionChanged(duration, position, false);
                    }
                }

                MTMediaPlayer player = this.mediaPlayer;
                MediaPlayerSelector currentSelector = this.selector;
                // The old state object goes with the native player and gets bit 64. The new
                // instance keeps later flag changes on this controller apart from it.
                releasePlayerAsync(player, this.state);
                this.state = new PlayerState();
                // Shared CurrentPlayer slots are cleared only when they still hold this session's
                // listener or default player, so another player's entries are left alone.
                if (currentSelector != null) {
                    AudioFocusHelper selectorListener = currentSelector.getListener();
                    if (selectorListener != null && CurrentPlayer.listener == selectorListener) {
                        CurrentPlayer.listener = null;
                    }
                }
                if (currentSelector != null) {
                    MTMediaPlayer defaultPlayer = currentSelector.getDefaultPlayer();
                    if (defaultPlayer != null && CurrentPlayer.player == defaultPlayer) {
                        CurrentPlayer.player = null;
                    }
                }

                this.mediaPlayer = null;
                this.selector = null;
                // Sums and sampleCount collected by ProgressStatsListener start over for the next
                // session.
                PlayerStats playerStats = this.stats;
                playerStats.sum10001 = 0.0F;
                playerStats.sum10004 = 0.0F;
                playerStats.sum10002 = 0.0F;
                playerStats.sum10003 = 0.0F;
                playerStats.sampleCount = 0;
                this.error = null;
                // Uses the same key as setDataSource. dataSource is non-null here because
                // prepare() throws before building a player without it.
                if (!TextUtils.isEmpty(this.dataSource.mOriginalUrl)) {
                    ProxyRegistry registry = ProxyRegistry.getInstance();
                    String cacheKey = this.dataSource.mOriginalUrl;
                    synchronized (registry) {
                        if (!TextUtils.isEmpty(cacheKey)) {
                            registry.players.remove(UrlUtils.toKey(cacheKey));
                        }
                    }
                }
            }
        } finally {
            if (release) {
                this.resetState(true);
            }
        }
        return true;
    }

    /**
     * Returns the one-shot stored position when it is positive, clearing it. Otherwise it returns
     * the native position, or 0 when unprepared or without a player. Callers that only read the
     * position still consume the stored value.
     */
    @Override
    public long getCurrentPosition() {
        long seekExecuted = this.lastPositionMs;
        this.lastPositionMs = 0L;
        if (seekExecuted > 0L) {
            return seekExecuted;
        } else if (!this.isPrepared()) {
            return 0L;
        } else {
            return this.mediaPlayer != null ? this.mediaPlayer.getCurrentPosition() : 0L;
        }
    }

    @Override
    public long getDuration() {
        return this.mediaPlayer != null ? this.mediaPlayer.getDuration() : 0L;
    }

    /**
     * Needs a data source and does nothing while destroying. A visible view whose state holds only
     * bit 2048 means a deferred prepare: start() adds bit 1024 and leaves the rest to
     * onSurfaceReady. Otherwise, when not playing or when paused, it requests focus. It then
     * resumes a buffering player or one that is already prepared, paused or completed, or it
     * prepares a new one.
     */
    @Override
    public void start() {
        if (dataSource != null) {
            if (!this.state.isDestroying()) {
                if (this.isReleased()) {
                    this.state.addState(1024);
                }

                if (this.isViewVisible() && this.state.getState() == 2048) {
                    this.state.addState(1024);
                    return;
                }

                if (!this.state.isPlaying() || this.state.isPaused()) {
                    if (this.cacheEnabled) {
                        this.audioFocusHelper.requestFocus();
                    }

                    if (this.isStarting()) {
                        if (!this.isReleased() && this.isPrepared()) {
                            // In the foreground, isPaused (the state's completed check) rewinds to
                            // 0 before resuming.
                            if (!CommonUtils.isAppInBackground(this.context) && this.isPaused()) {
                                this.seekTo(0L, false);
                            }

                            this.getCallbacks().notifyMuted(false);
                            this.resume(true);
                        }

                    } else if (!this.state.isPreparing()) {
                        if (this.mediaPlayer != null && !this.state.isIdle() && (this.state.isPrepared() || this.state.isPaused() || this.state.isCompleted())) {
                            this.getCallbacks().notifyMuted(false);
                            this.resume(true);
                        } else {
                            // A PrepareException from a missing data source or empty URL is only
                            // printed, so start() returns without playing.
                            CommonUtils.handlePlayerController(this);

                            try {
                                this.state.addState(1024);
                                // prepare() returns true only when prepareAsync was issued. A
                                // deferred prepare returns false, and onSurfaceReady completes it.
                                if (this.prepare()) {
                                    if (!this.autoStart) {
                                        this.mediaPlayer.start();
                                    }

                                    this.getCallbacks().notifyMuted(true);
                                }
                            } catch (PrepareException exception) {
                                exception.printStackTrace();
                            }

                        }
                    }
                }
            }
        }
    }


    /**
     * With no player it only stops the tracker and, unless idle, reports 0/0 as a non-final time
     * and returns false. Otherwise it fully releases through releasePlayer(true, true). Either way
     * stopCount is zeroed and the native listeners are unbound.
     */
    @Override
    public boolean stop() {
        SystemClock.elapsedRealtime();

        try {
            boolean stopped = false;
            if (this.mediaPlayer == null) {
                this.releaseProgressTimer();
                if (!this.state.isIdle()) {
                    this.getCallbacks().notifyTime(0L, 0L, false);
                }
                return stopped;
            }

            return this.releasePlayer(true, true);
        } finally {
            this.stopCount = 0;
            this.unbindListeners();
        }
    }

    @Override
    public MediaPlayerSelector getSelector() {
        return this.selector;
    }

    public boolean isStarting() {
        return this.state.isBuffering();
    }

    /**
     * Builds or reuses the native player and starts async preparation. Returns false without work
     * when already preparing or prepared. Throws PrepareException when there is no data source, or
     * when the URL is empty after reporting notifyProgress(0, 404, -111111). Also returns false
     * when it must wait for the view or surface, and true once prepareAsync has run.
     */
    public boolean prepare() throws PrepareException {
        if (this.state.isPreparing()) {
            return false;
        } else if (this.state.isPrepared()) {
            return false;
        } else if (this.dataSource == null) {
            throw new PrepareException(" Need call 'setDataSource()' firstly !");
        } else {
            String url = this.getDataSourceUrl();
            if (TextUtils.isEmpty(url)) {
                this.getCallbacks().notifyProgress(0L, 404, -111111);
                throw new PrepareException("url is empty !");
            } else {
                // Hardware names starting with mt or MT force player type 0, overriding
                // setDataSource2.
                String hardware = Build.HARDWARE;
                if (hardware.matches("^(mt|MT).*")) {
                    this.playerType = 0;
                }

                int previousPlayerType = this.lastPlayerType;
                // A new player is only built when none is held. A reused one keeps the options and
                // config applied when it was created.
                if (mediaPlayer == null) {
                    // An unset type is taken from the options: enabled gives 1, missing or
                    // disabled gives 0.
                    if (this.playerType == -1) {
                        this.playerType = this.playerOptions != null && this.playerOptions.isEnabled() ? 1 : 0;
                    }

                    if (this.playerType == 1) {
                        this.lastPlayerType = 1;
                        mediaPlayer = new TextureMediaPlayer();
                    } else {
                        mediaPlayer = new MTMediaPlayer();
                        this.lastPlayerType = 0;
                    }

                    if (this.mediaPlayer != null) {
                        if (this.playerOptions == null) {
                            this.playerOptions = new PlayerOptions.Builder().build();
                        }

                        // autoStart reaches the native player through setBooleanConfig before any
                        // option is applied.
                        this.mediaPlayer.setBooleanConfig(this.autoStart);
                        if (hardware.matches("^(mt|MT).*")) {
                            PlayerOptions.Builder builder = this.playerOptions.builder;
                            builder.enabled = false;
                            builder.build();
                        }

                        MTMediaPlayer mediaPlayer = this.mediaPlayer;
                        PlayerOptions options = this.playerOptions;
                        if (mediaPlayer != null && options != null) {
                            // Each category's string options and then its long options are applied
                            // as key/value pairs, with values turned into strings; null or empty
                            // maps are skipped.
                            int count = options.stringOptions.size();
                            for (int index = 0; index < count; index++) {
                                int category = options.stringOptions.keyAt(index);
                                HashMap<String, String> values = options.stringOptions.get(category);
                                if (values != null && !values.isEmpty()) {
                                    for (Map.Entry<String, String> entry : values.entrySet()) {
                                        mediaPlayer.setOption(category, entry.getKey(), String.valueOf(entry.getValue()));
                                    }
                                }
                            }

                            int longCount = options.longOptions.size();
                            for (int index = 0; index < longCount; index++) {
                                int category = options.longOptions.keyAt(index);
                                HashMap<String, Long> values = options.longOptions.get(category);
                                if (values != null && !values.isEmpty()) {
                                    for (Map.Entry<String, Long> entry : values.entrySet()) {
                                        mediaPlayer.setOption(category, entry.getKey(), String.valueOf(entry.getValue()));
                                    }
                                }
                            }
                        }
                    }

                    if (this.playerView != null) {
                        // lastPlayerType outlives releases. Switching between the two player
                        // classes, for example from 1 to 0 on mt hardware, therefore makes the
                        // view create a new surface before attaching. The first prepare (previous
                        // -1) does not.
                        if (previousPlayerType != -1 && previousPlayerType != this.lastPlayerType) {
                            this.playerView.createSurface();
                        }

                        this.playerView.attachPlayer(this.mediaPlayer);
                    }
                }

                // The selector is made once and afterwards only retargeted to the current player.
                if (this.selector == null) {
                    this.selector = new MediaPlayerSelector(this.mediaPlayer, this);
                } else {
                    this.selector.setDefaultPlayer(this.mediaPlayer);
                }

                if (this.playerView != null) {
                    this.playerView.addSurfaceValidCallback(this);
                }

                // eventListener receives every native callback; unbindListeners clears these same
                // fields.
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.onPreparedListener = this.eventListener;
                    this.mediaPlayer.onVideoSizeChangedListener = this.eventListener;
                    this.mediaPlayer.onBufferingUpdateListener = this.eventListener;
                    this.mediaPlayer.onSeekCompleteListener = this.eventListener;
                    this.mediaPlayer.onTimedTextListener = this.eventListener;
                    this.mediaPlayer.onCompletionListener = this.eventListener;
                    this.mediaPlayer.onErrorListener = this.eventListener;
                    this.mediaPlayer.onInfoListener = this.eventListener;
                }

                if (this.playerView != null) {
                    this.playerView.setDataSource(this.dataSource);
                }

                this.mediaPlayer.dataSource = url;
                PlayerEventDispatcher dispatcher = this.getCallbacks();
                MediaPlayerSelector currentSelector = this.selector;
                // Selector listeners learn the selector before preparation starts.
                List<PlayerSelectorListener> selectorListeners = dispatcher.selectorListeners;
                if (selectorListeners != null && !selectorListeners.isEmpty()) {
                    for (int i = 0; i < dispatcher.selectorListeners.size(); i++) {
                        dispatcher.selectorListeners.get(i).onPlayerSelected(currentSelector);
                    }
                }

                // A hidden view gets bit 2048 beside the seek-state bits and is made visible. Once
                // the surface is ready, onSurfaceReady runs prepareAsync.
                if (!this.isViewVisible() && this.playerView != null && this.playerView.getView() != null) {
                    this.state.setState(this.state.getSeekState() | 2048);
                    this.playerView.getView().setVisibility(View.VISIBLE);
                    return false;
                } else if (this.playerView != null && this.playerView.getView() != null && !this.playerView.hasValidSurface()) {
                    // A visible view without a valid surface defers the same way.
                    this.state.setState(this.state.getSeekState() | 2048);
                    return false;
                } else {
                    if (this.progressTimer != null) {
                        this.progressTimer.setCheckpoint(this.pendingSeekMs);
                    }

                    // Computed before setState(1) overwrites the seek-state bits it reads.
                    boolean notifyStart = this.state.getSeekState() == 0 && this.autoStart;
                    this.state.setState(1);
                    this.mediaPlayer.prepareAsync();
                    ActivePlayers.register(this.mediaPlayer);
                    if (notifyStart) {
                        this.getCallbacks().notifyMuted(true);
                    }

                    return true;
                }
            }
        }
    }

    /**
     * Picks the URL for the current resolution: a matching entry in resolutionUrls overrides
     * mUrlToPlay. When that leaves null and the map exists, the first entry in iteration order
     * wins and resolution switches to its key. For example, a VIDEO_720 preference with only
     * another resolution's entry and no mUrlToPlay plays that entry's URL and adopts its
     * resolution. Returns null with no data source.
     */
    public final String getDataSourceUrl() {
        if (dataSource == null) {
            return null;
        } else {
            Map<VideoResolution, String> resolutionUrls = dataSource.resolutionUrls;
            String url = dataSource.mUrlToPlay;
            if (resolutionUrls != null && resolutionUrls.containsKey(this.resolution)) {
                url = resolutionUrls.get(this.resolution);
            }

            if (url == null && resolutionUrls != null) {
                Iterator<Map.Entry<VideoResolution, String>> iterator = resolutionUrls.entrySet().iterator();
                if (iterator.hasNext()) {
                    Map.Entry<VideoResolution, String> entry = iterator.next();
                    url = entry.getValue();
                    this.resolution = entry.getKey();
                }
            }

            return url;
        }
    }

    /**
     * Visibility 0 is View.VISIBLE; a missing view counts as hidden.
     */
    public boolean isViewVisible() {
        return this.playerView != null && this.playerView.getView() != null && this.playerView.getView().getVisibility() == 0;
    }

    @Override
    public boolean isLooping() {
        return this.state.isPaused();
    }

    @Override
    public boolean isPaused() {
        return this.state.isCompleted();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    /**
     * Detaches the player from the lost surface and removes bit 2048, so onSurfaceReady will no
     * longer run a deferred prepareAsync.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setSurface(null);
        }

        this.state.removeState(2048);
        return true;
    }

    @Override
    public void onTextureAvailable(SurfaceTexture texture) {
        SurfaceBinder.bindTexture(this, texture);
    }

    public boolean isPrepared() {
        return this.state.isPrepared();
    }

    @Override
    public boolean isReleased() {
        return this.state.isPreparing();
    }

    public String getStateDescription() {
        return this.state.describe();
    }

    /**
     * On a prepared player it applies the volume, swaps bit 8 for bit 4, runs any pending seek as
     * non-accurate and starts playback when start is true. Without a player it calls stop(). For
     * an unprepared player the native play state picks the action: 0, 2 and 3 go through the
     * isReady pause path, 5 runs onCompletion(false) and starts, and any other value does nothing.
     */
    public final void resume(boolean start) {
        if (this.mediaPlayer != null && this.isPrepared()) {
            this.mediaPlayer.setFloatConfig(this.volume);
            this.state.removeState(8);
            this.state.addState(4);
            // The pending seek is applied before start so playback begins at the target.
            long pending = this.pendingSeekMs;
            if (pending > 0L) {
                this.seekTo(pending, false);
                this.pendingSeekMs = 0L;
            }

            if (start) {
                this.mediaPlayer.start();
            }

        } else if (this.mediaPlayer == null) {
            this.stop();
        } else {
            int playState = this.mediaPlayer.getPlayState();
            if (playState == 0) {
                this.isReady();
            } else {
                switch (playState) {
                    case 2:
                    case 3:
                        this.isReady();
                        break;
                    case 5:
                        this.onCompletion(false);
                        this.mediaPlayer.start();
                        break;

                }
            }
        }
    }


    /**
     * Tracker time listener held by weak reference, so the tracker does not keep the controller
     * alive.
     */
    public static class ProgressStatsListener implements PlaybackTimeListener {
        private final WeakReference<VideoPlayer> player;

        private ProgressStatsListener(VideoPlayer player) {
            this.player = new WeakReference<>(player);
        }

        /**
         * On each tick, reads four float config values from the native player, using 0 when
         * unavailable. Each non-NaN value is added to its sum in stats, and the tick is counted
         * regardless. The tick is then forwarded to every PlaybackTimeListener. Dividing a sum by
         * sampleCount therefore counts a NaN tick as a zero sample.
         */
        @Override
        public void onTimeChanged(int what, long first, long second) {
            VideoPlayer videoPlayer = this.player.get();
            if (videoPlayer != null) {
                PlayerStats playerStats = videoPlayer.stats;
                ListenerHolder listenerHolder = videoPlayer.mediaPlayer != null ? videoPlayer.mediaPlayer.listenerHolder : null;
                float sample10001 = listenerHolder != null && listenerHolder.player != null ? listenerHolder.player.getConfigFloat(10001, 0.0F) : 0.0F;
                listenerHolder = videoPlayer.mediaPlayer != null ? videoPlayer.mediaPlayer.listenerHolder : null;
                float sample10004 = listenerHolder != null && listenerHolder.player != null ? listenerHolder.player.getConfigFloat(10004, 0.0F) : 0.0F;
                listenerHolder = videoPlayer.mediaPlayer != null ? videoPlayer.mediaPlayer.listenerHolder : null;
                float sample10002 = listenerHolder != null && listenerHolder.player != null ? listenerHolder.player.getConfigFloat(10002, 0.0F) : 0.0F;
                listenerHolder = videoPlayer.mediaPlayer != null ? videoPlayer.mediaPlayer.listenerHolder : null;
                float sample10003 = listenerHolder != null && listenerHolder.player != null ? listenerHolder.player.getConfigFloat(10003, 0.0F) : 0.0F;
                if (!Float.isNaN(sample10001)) {
                    playerStats.sum10001 += sample10001;
                }
                if (!Float.isNaN(sample10004)) {
                    playerStats.sum10004 += sample10004;
                }
                if (!Float.isNaN(sample10002)) {
                    playerStats.sum10002 += sample10002;
                }
                if (!Float.isNaN(sample10003)) {
                    playerStats.sum10003 += sample10003;
                }
                playerStats.sampleCount++;
                PlayerEventDispatcher dispatcher = videoPlayer.getCallbacks();
                List<PlaybackTimeListener> timeListeners = dispatcher.timeListeners;
                if (timeListeners != null && !timeListeners.isEmpty()) {
                    for (int i = 0; i < dispatcher.timeListeners.size(); i++) {
                        dispatcher.timeListeners.get(i).onTimeChanged(what, first, second);
                    }
                }
            }
        }
    }


    public static class PlayerHolder {
        public PlayerHolder(VideoPlayer player) {
            new WeakReference<>(player);
        }
    }

    /**
     * Native callback target held by weak reference; events that arrive after the controller is
     * collected are ignored.
     */
    public static class PlayerEventListener implements OnPreparedListener, OnVideoSizeListener, OnBufferingListener, OnSeekCompleteListener, OnTimeUpdateListener, OnCompletionListener, OnErrorListener, OnInfoListener {
        private final WeakReference<VideoPlayer> player;

        private PlayerEventListener(VideoPlayer player) {
            this.player = new WeakReference<>(player);
        }

        /**
         * Maps event codes 2 to 5 to state changes; other codes are ignored.
         */
        public void onPlayerEvent(int event) {
            VideoPlayer videoPlayer = this.player.get();
            if (videoPlayer != null) {
                long position;
                switch (event) {
                    // Event 2 resets the tracker without stopping it.
                    case 2:
                        if (videoPlayer.progressTimer != null) {
                            videoPlayer.progressTimer.reset();
                        }
                        break;
                    // Event 3: unless bit 256 is set, clears bit 32 and sends notifyFlag(false)
                    // while buffering. It then clears bits 512, 128, 16 and 4, sets 8, and stores
                    // the selector's position as the one-shot lastPositionMs. releasePlayer sends
                    // this code when the app is in the background.
                    case 3:
                        boolean flagged = (videoPlayer.state.flags.get() & 256) != 0;
                        if (!flagged) {
                            if (videoPlayer.isStarting()) {
                                videoPlayer.getCallbacks().notifyFlag(false);
                            }

                            videoPlayer.state.removeState(32);
                        }

                        videoPlayer.state.removeState(512);
                        videoPlayer.state.removeState(128);
                        videoPlayer.state.removeState(16);
                        videoPlayer.state.removeState(4);
                        videoPlayer.state.addState(8);
                        videoPlayer.requestRefresh();
                        if (videoPlayer.selector == null) {
                            return;
                        }

                        position = videoPlayer.selector.getCurrentPosition();
                        videoPlayer.lastPositionMs = position;
                        break;
                    case 4:
                        videoPlayer.state.removeState(512);
                        break;
                    // Event 5 sets the same bits as resume(): screen kept on, bits 512, 128, 16
                    // and 8 cleared and 4 set. The completed check is read before the bits change
                    // and is sent with notifyState unless bit 256 is set. The tracker starts at
                    // pendingSeekMs once a default player exists, and the stored position is
                    // dropped.
                    case 5:
                        videoPlayer.setRenderVisible(true);
                        boolean marked = (videoPlayer.state.flags.get() & 256) != 0;
                        boolean paused = videoPlayer.isPaused();
                        if (videoPlayer.isStarting() && !marked) {
                            videoPlayer.getCallbacks().notifyFlag(false);
                        }

                        videoPlayer.state.removeState(512);
                        videoPlayer.state.removeState(128);
                        videoPlayer.state.removeState(16);
                        videoPlayer.state.removeState(8);
                        videoPlayer.state.addState(4);
                        if (!marked) {
                            videoPlayer.state.removeState(32);
                            videoPlayer.getCallbacks().notifyState(false, paused);
                        }

                        if (videoPlayer.mediaPlayer != null && videoPlayer.selector != null && videoPlayer.selector.getDefaultPlayer() != null) {
                            videoPlayer.startProgressTimer(videoPlayer.pendingSeekMs);
                        }

                        position = 0L;
                        videoPlayer.lastPositionMs = position;
                        break;
                }
            }

        }
    }
}

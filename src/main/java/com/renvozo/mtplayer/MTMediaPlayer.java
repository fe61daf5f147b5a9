/*
 * Java front end for a native player: the constructor loads the two native libraries once per
 * process, creates a handler on the caller's looper, and registers the player with the native
 * layer. After that, each public call updates the Java-side flags `playing` and `seekPending`,
 * then passes the work to a native method. Calls must come in order: set `dataSource`, then
 * `prepareAsync`, then `start`, `pause` or `seekToPosition`. `stop` closes playback but keeps the
 * listeners, while `reset` drops them and releases the native side.
 */
package com.renvozo.mtplayer;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.Surface;

import java.lang.ref.WeakReference;

import lib.common.player.BaseMediaPlayer;
import lib.common.player.ListenerHolder;
import lib.common.player.PlayerListener;

public class MTMediaPlayer extends BaseMediaPlayer {

    /**
     * Passed unchanged to `_open` by `prepareAsync`, which throws `IllegalStateException` if it is
     * still null.
     */
    public String dataSource;
    /**
     * Shows only the last Java call (true after `start`, false after `pause`, `stop` or `reset`),
     * not the native state that `getPlayState` reports.
     */
    public boolean playing;
    /**
     * Cleared by `prepareAsync`, by `stop` and by every message that `PlayerHandler` receives.
     */
    public boolean seekPending;
    /**
     * Its `player` link is set by `prepareAsync` and set back to null by `reset`.
     */
    public ListenerHolder listenerHolder = new ListenerHolder();

    /**
     * Holds the player weakly, so queued messages do not keep it reachable; every message clears
     * `seekPending`, whatever its contents.
     */
    public static class PlayerHandler extends Handler {

        public WeakReference<MTMediaPlayer> player;

        public PlayerHandler(MTMediaPlayer player, Looper looper) {
            super(looper);
            this.player = new WeakReference<>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            MTMediaPlayer player = this.player.get();
            // The player has been collected, so the message is dropped without effect.
            if (null == player) {
                return;
            }
            player.seekPending = false;
        }
    }

    public native static void native_setLogLevel(int level);
    public native long getCurrentPosition();
    public native long getDuration();
    public native String getMetadata(int mediaType, String key);
    public native String getVideoCodecName();
    public native boolean _takeScreenShot(Bitmap bmp);
    public native int getPlayState();
    public native void requestForceRefresh();
    private native void _close();
    private native void _closing();
    private native void _pause();
    private native void _play();
    private native void _seekTo(long msec, int flag);
    private native void _open(String posi);
    private native void _setVideoSurface(Surface surface);
    private native void _setOption(int type, String key, String value);
    private native void _setOption(int type, String key, long value);
    private native void _setConfig(int key, long value);
    private native void _setConfigFloat(int key, float value);

    private native long _getConfig(int key, long def);
    private native float _getConfigFloat(int key, float def);
    private native long _getOptionLong(int type, String key);
    private native void _release();
    private native int _getHevcStatus();
    private native int _getHWAccelStatus();

    private native void native_setup(Object weakThis);

    /**
     * Checked and set only under the class lock in the constructor, so the libraries load once
     * even when players are built on several threads at the same time.
     */
    public static volatile boolean sLibrariesLoaded = false;
    public static PlayerListener defaultCallback = new PlayerListener(){};

    public MTMediaPlayer() {
        synchronized (PlayerListener.class) {
            if (!sLibrariesLoaded) {
                System.loadLibrary("ffmpeg");
                System.loadLibrary("mtplayer");
                // Set only after both loads return, so if a load throws, the flag stays false and
                // the next constructor tries again.
                sLibrariesLoaded = true;
            }
        }

        Looper looper;
        // Uses the calling thread's looper if it has one, otherwise the main looper.
        if ((looper = Looper.myLooper()) != null) {
            new PlayerHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            new PlayerHandler(this, looper);
        }

        // Must run after the libraries are loaded; the native side receives only a weak reference
        // to this player.
        native_setup(new WeakReference<>(this));
    }

    public void pause() {
        playing = false;
        _pause();
    }

    public void prepareAsync() {
        if (dataSource == null) {
            throw new IllegalStateException("DataSource is null");
        }
        listenerHolder.player = this;
        // `elapsedRealtime` is monotonic, so the open start time is not affected by changes to the
        // wall clock.
        stats.openStartTime = SystemClock.elapsedRealtime();
        seekPending = false;
        _open(dataSource);
    }

    /**
     * Clears the listeners and the holder link first, then closes and releases the native player,
     * in that order.
     */
    public void reset() {
        playing = false;
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onSeekCompleteListener = null;
        onVideoSizeChangedListener = null;
        onErrorListener = null;
        onInfoListener = null;
        onTimedTextListener = null;
        listenerHolder.player = null;
        _close();
        _release();
    }

    public void start() {
        playing = true;
        _play();
    }

    /**
     * Calls `_closing` rather than `_close`/`_release`, and keeps the listeners, unlike `reset`.
     */
    public void stop() {
        seekPending = false;
        playing = false;
        _closing();
    }

    public void setBooleanConfig(boolean val) {
        // Writes config key 2 as 1 for true and 0 for false.
        _setConfig(2, val ? 1 : 0);
    }

    public void setOption(int type, String name, String value) {
        _setOption(type, name, value);
    }

    public void setFloatConfig(float val) {
        _setConfigFloat(3, val);
    }

    public void setSurface(Surface surface) {
        _setVideoSurface(surface);
    }

    public float getConfigFloat(int name, float dflt) {
        return _getConfigFloat(name, dflt);
    }


    public void seekToPosition(long position, boolean forward) {
        // The direction becomes the native flag: `forward` true gives 1, false gives 0.
        _seekTo(position, forward ? 1 : 0);
    }
}

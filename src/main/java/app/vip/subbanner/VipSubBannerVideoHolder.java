/*
 * Plays a banner's video in a texture view inside a banner view holder. onBindToWindow shows the
 * cover, builds a fresh player, registers this holder for every listener on the player's
 * dispatcher, sets options and then the data source. onUnbindFromWindow stops and drops the
 * player. startTask, pauseTask and stopTask drive playback and the shared isTaskRunning flag,
 * which the player callbacks read. With looping enabled, the first position or progress callback
 * after a start clears the flag and passes the holder to bindHolder.
 */
package app.vip.subbanner;

import android.app.Application;
import android.view.View;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.mtsubxml.ui.banner.VipSubBannerViewHolder;
import com.renvozo.meipaimv.mediaplayer.controller.MediaPlayerSelector;
import com.renvozo.meipaimv.mediaplayer.scale.ScaleType;
import com.renvozo.meipaimv.mediaplayer.view.VideoTextureView;

import java.util.ArrayList;
import java.util.List;

import app.player.callback.PlaybackProgressListener;
import app.player.callback.PlayerFlagsListener;
import app.player.callback.PlayerSelectorListener;
import app.player.callback.PositionListener;
import app.player.callback.RenderReadyListener;
import media.player.PlayerCallback;
import media.player.PlayerControl;
import media.player.PlayerEventDispatcher;
import media.player.VideoPlayer;
import app.player.options.PlayerOptions;
import app.player.progress.TextureViewPlayer;
import app.support.context.AppContext2;
import app.log.Logger2;
import com.renvozo.account.util.CommonUtils;
import subscribe.banner.VipSubBanner;

import kotlin.jvm.internal.Intrinsics;

public final class VipSubBannerVideoHolder extends VipSubBannerViewHolder
        implements PlayerSelectorListener, RenderReadyListener, PlayerFlagsListener, PositionListener, PlaybackProgressListener {

    /**
     * Null until onBindToWindow runs with a banner, and reset to null on unbind, so every use
     * reads it into a local and null-checks it.
     */
    public PlayerControl player;

    public final VideoTextureView videoView;

    public VipSubBannerVideoHolder(BannerHolderCallback callback, View itemView) {
        super(callback, itemView);
        // The result is cast without a type check, so the layout must hold a VideoTextureView
        // under this id or construction throws ClassCastException.
        View findViewById = itemView.findViewById(R.id.mtsub_vip__ttv_banner_video_show);
        Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.\u2026p__ttv_banner_video_show)");
        videoView = (VideoTextureView) findViewById;
    }

    @Override
    public void closeLoading() {
        // Loading is left open only when a player exists and is already released; with no player
        // yet it is still closed.
        if (!(player != null && player.isReleased())) {
            super.closeLoading();
        }
    }

    @Override
    public void onBindToWindow() {
        Logger2.debug("VipSubBannerVideoHolder", "bindViewHolderToWindow,bindTagData(" + getBanner() + ')');
        videoView.setScaleType(ScaleType.CENTER_CROP);
        VipSubBanner tagData = getBanner();
        // With no banner attached, no player is created and every later task call finds player
        // null.
        if (tagData != null) {
            bindCoverUI(tagData.getCoverUri());
            Application application = AppContext2.application;
            Intrinsics.checkNotNullExpressionValue(application, "BaseApplication.getApplication()");
            VideoPlayer videoPlayer = new VideoPlayer(application, new TextureViewPlayer(application, videoView));
            player = videoPlayer;
            PlayerCallback callbacks = videoPlayer.callbacks;
            if (callbacks != null) {
                // The dispatcher is cast unchecked, so callbacks must be a PlayerEventDispatcher.
                PlayerEventDispatcher dispatcher = (PlayerEventDispatcher) callbacks;
                dispatcher.addSelectorListener(this);
                List<RenderReadyListener> renderReadyListeners = dispatcher.renderReadyListeners;
                // These lists are created lazily with room for one entry, and the contains check
                // keeps the holder from being registered twice on the same dispatcher.
                if (renderReadyListeners == null || !renderReadyListeners.contains(this)) {
                    if (dispatcher.renderReadyListeners == null) {
                        dispatcher.renderReadyListeners = new ArrayList<>(1);
                    }
                    dispatcher.renderReadyListeners.add(this);
                }
                List<Object> listeners = dispatcher.extraListeners;
                if (listeners == null || !listeners.contains(this)) {
                    if (dispatcher.extraListeners == null) {
                        dispatcher.extraListeners = new ArrayList<>(1);
                    }
                    dispatcher.extraListeners.add(this);
                }
                dispatcher.addPlayerFlagsListener(this);
                dispatcher.addPositionListener(this);
                List<PlaybackProgressListener> progressListeners = dispatcher.progressListeners;
                if (progressListeners == null || !progressListeners.contains(this)) {
                    if (dispatcher.progressListeners == null) {
                        dispatcher.progressListeners = new ArrayList<>(1);
                    }
                    dispatcher.progressListeners.add(this);
                }
            }
            PlayerOptions.Builder builder = new PlayerOptions.Builder();
            // Turns on the mediacodec options for AVC and HEVC streams before the player gets its
            // data source.
            builder.enabled = false;
            builder.putLongOption(4, "mediacodec-avc", 1L);
            builder.putLongOption(4, "mediacodec-hevc", 1L);
            PlayerOptions option = builder.build();
            Intrinsics.checkNotNullExpressionValue(option, "MediaPlayerOption.Builde\u2026\n                .build()");
            PlayerControl playerControl = player;
            if (playerControl != null) {
                playerControl.setDataSource2(option);
            }

            PlayerControl speedTarget = player;
            if (speedTarget != null) {
                // Speed is 2 when isLoopEnabled() holds and 0 otherwise.
                speedTarget.setSpeed(isLoopEnabled() ? 2 : 0);
            }
            PlayerControl listenerTarget = player;
            if (listenerTarget != null) {
                // The source is the banner itself, so the player receives the banner's video URI
                // through getTitle.
                listenerTarget.setDataSource(new BannerTitleProvider(tagData));
            }
            PlayerControl muteTarget = player;
            if (muteTarget != null) {
                muteTarget.setMuted(false);
            }
        }
    }

    @Override
    public void onUnbindFromWindow() {
        super.onUnbindFromWindow();
        Logger2.debug("VipSubBannerVideoHolder", "unbindViewHolderFromWindow");
        // Clearing the flag first means any position or progress callback that arrives during stop
        // finds it false and skips bindHolder.
        isTaskRunning().set(false);
        PlayerControl playerControl = player;
        if (playerControl != null) {
            playerControl.stop();
        }
        // After this, start, pause and stop calls do nothing until the next bind creates a new
        // player.
        player = null;
    }

    @Override
    public void startTask() {
        Logger2.debug("VipSubBannerVideoHolder", "startTask");
        if (isLoopEnabled()) {
            // When isLoopEnabled() holds and the player is paused, or is looping with the position within 5 of
            // the duration, playback is not restarted and the holder is handed to bindHolder
            // instead.
            if ((player == null || (!player.isPaused() && (!player.isLooping() || Math.abs(player.getCurrentPosition() - player.getDuration()) >= 5))) ? false : true) {
                // For example, a looping player at position 996 of duration 1000 differs by 4,
                // below 5, so this branch runs; at 995 the difference is 5 and playback starts
                // instead.
                isTaskRunning().set(false);
                getCallback().bindHolder(this);
                return;
            }
        }
        // The flag is set before start so that the first progress callback from the started player
        // sees a running task.
        isTaskRunning().set(true);
        PlayerControl playerControl = player;
        if (playerControl != null) {
            playerControl.start();
        }
    }

    @Override
    public void pauseTask(boolean release) {
        Logger2.debug("VipSubBannerVideoHolder", "pauseTask");
        isTaskRunning().set(false);
        // With release false only the flag is cleared; with release true player.isReady() is also
        // called.
        if (release) {
            PlayerControl playerControl = player;
            if (playerControl != null) {
                playerControl.isReady();
            }
        }
    }

    @Override
    public void stopTask() {
        Logger2.debug("VipSubBannerVideoHolder", "stopTask");
        isTaskRunning().set(false);
        PlayerControl playerControl = player;
        if (playerControl != null) {
            playerControl.isReady();
        }
        // Rewinding to 0 makes the next startTask play from the beginning.
        PlayerControl seekTarget = player;
        if (seekTarget != null) {
            seekTarget.seekTo(0L, false);
        }
    }

    @Override
    public void onPlayerSelected(MediaPlayerSelector selector) {
        Logger2.debug("VipSubBannerVideoHolder", "onPrepareStart");
        Logger2.debug("VipSubBannerViewHolder", "showLoading");
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
        Logger2.debug("VipSubBannerVideoHolder", "onVideoToStart");
    }

    @Override
    public void onFlagsChanged(boolean seekable, boolean live) {
        Logger2.debug("VipSubBannerVideoHolder", "onVideoStarted");
        CommonUtils.setViewGone(getCoverImage());
        closeLoading();
        // The start event can arrive after pauseTask or stopTask has cleared the flag; in that
        // case the same isReady call those methods make is repeated here.
        if (!isTaskRunning().get()) {
            PlayerControl playerControl = player;
            if (playerControl != null) {
                playerControl.isReady();
            }
        }
    }

    @Override
    public void onRenderReady() {
        Logger2.debug("VipSubBannerVideoHolder", "onPaused");
    }

    @Override
    public void onPositionChanged(long buffProgressMS, long playedProgressMS, boolean isBuffProgressChanged) {
        Logger2.debug("VipSubBannerVideoHolder", "onStop,willDestroy(" + isBuffProgressChanged + ")");
        // getAndSet lets only the first of the repeating position and progress callbacks after a
        // start reach bindHolder, because both callbacks share one flag.
        if (isLoopEnabled() && isTaskRunning().getAndSet(false)) {
            getCallback().bindHolder(this);
        }
    }

    @Override
    public void onProgressUpdate(long currentPosition, int bufferedPercentage, int sliderTouching) {
        if (isLoopEnabled() && isTaskRunning().getAndSet(false)) {
            getCallback().bindHolder(this);
        }
    }
}

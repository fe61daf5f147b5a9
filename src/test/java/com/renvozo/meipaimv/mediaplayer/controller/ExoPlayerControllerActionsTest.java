/*
 * Builds a real SimpleExoPlayer under Robolectric and passes it to three controller actions in
 * turn, checking each through the player's own getters. The loop-mode action maps a mode number to
 * a repeat mode, the pause action clears play-when-ready, and the rate reader copies the playback
 * speed into a Kotlin FloatRef.
 */
package com.renvozo.meipaimv.mediaplayer.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kotlin.jvm.internal.Ref;

/** Job 5: the controller's actions, each run on the ExoPlayer as the controller hands it in. */
@RunWith(RobolectricTestRunner.class)
public class ExoPlayerControllerActionsTest {

    @Test
    public void actionsSetAndReadTheExoPlayer() {
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(RuntimeEnvironment.getApplication()).build();

        new SetLoopModeAction(0).invoke(player);
        assertEquals(Player.REPEAT_MODE_ONE, player.getRepeatMode());
        // 7 is not one of the modes the action maps, so the repeat mode must stay at what the
        // previous call set.
        new SetLoopModeAction(7).invoke(player);
        assertEquals("an unknown mode changes nothing", Player.REPEAT_MODE_ONE, player.getRepeatMode());
        new SetLoopModeAction(2).invoke(player);
        assertEquals(Player.REPEAT_MODE_OFF, player.getRepeatMode());

        player.setPlayWhenReady(true);
        PauseAction.INSTANCE.invoke(player);
        assertFalse(player.getPlayWhenReady());

        player.setPlaybackSpeed(1.5f);
        // The reader writes its result into this holder instead of returning it, so the value is
        // read from rate.element after the call.
        Ref.FloatRef rate = new Ref.FloatRef();
        new PlaybackRateReader(rate).invoke(player);
        assertEquals(1.5f, rate.element, 0.001f);
        player.release();
    }
}

package com.renvozo.mtplayer;

import lib.common.player.PlayerListener;

/**
 * Marks a listener that a player calls for its VideoSize events; the events reach it through
 * the player's listener field of the same kind.
 */
public interface OnVideoSizeListener extends PlayerListener {
}

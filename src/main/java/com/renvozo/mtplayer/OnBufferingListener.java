package com.renvozo.mtplayer;

import lib.common.player.PlayerListener;

/**
 * Marks a listener that a player calls for its Buffering events; the events reach it through
 * the player's listener field of the same kind.
 */
public interface OnBufferingListener extends PlayerListener {
}

package com.renvozo.mtplayer;

import lib.common.player.PlayerListener;

/**
 * Marks a listener that a player calls for its Completion events; the events reach it through
 * the player's listener field of the same kind.
 */
public interface OnCompletionListener extends PlayerListener {
}

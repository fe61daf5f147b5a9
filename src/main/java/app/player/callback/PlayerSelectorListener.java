package app.player.callback;

import com.renvozo.meipaimv.mediaplayer.controller.MediaPlayerSelector;

/**
 * Hears which player a prepare has selected, before the prepare starts.
 */
public interface PlayerSelectorListener {

    /**
     * Called with the chosen player before the prepare starts.
     */
    void onPlayerSelected(MediaPlayerSelector selector);
}

package app.player.callback;

/**
 * Hears that the player has a rendered frame on its surface.
 */
public interface RenderReadyListener {

    /**
     * Called once a frame has been drawn onto the surface.
     */
    void onRenderReady();
}

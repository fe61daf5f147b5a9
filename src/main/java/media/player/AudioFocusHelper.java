package media.player;

import android.content.Context;
import android.media.AudioManager;

/**
 * Holds the audio service that a player asks for audio focus.
 */
public class AudioFocusHelper {
    public final AudioManager audioManager;

    public AudioFocusHelper(Context context) {
        // The application context is used, so the helper holds no activity.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /** Asks for lasting audio focus on the music stream before the player plays. */
    public void requestFocus() {
        if (audioManager != null) {
            // A null listener means no focus-change callbacks reach the player.
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /** Gives the focus back once the player stops. */
    public void abandonFocus() {
        if (audioManager != null) {
            // This matches the null listener used in requestFocus.
            audioManager.abandonAudioFocus(null);
        }
    }
}

package media.player;

import android.content.Context;
import android.media.AudioManager;

/**
 * Holds the audio service that a player asks for audio focus.
 */
public class AudioFocusHelper {
    public final AudioManager audioManager;

    public AudioFocusHelper(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }
}

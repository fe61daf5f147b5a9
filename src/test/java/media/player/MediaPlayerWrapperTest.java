/*
 * Holds two tests of VideoPlayer. The first builds a subscription banner by hand from an activity,
 * a fragment, a horizontal RecyclerView, a VipBannerController, an adapter with one video banner
 * and a layout listener. It idles the main looper so the first layout binds the video holder. It
 * then follows the player through three stages: waiting, with its source set and filed in
 * ProxyRegistry; playing once the TextureView's surface arrives; and released when the adapter is
 * removed. The second test checks that an activity context is rejected, and that starting with an
 * empty URL reports 404 to progress listeners without creating an engine.
 */
package media.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.mtsubxml.MTSubWindowConfig;
import com.renvozo.library.mtsubxml.ui.banner.VipSubBannerAdapter;
import com.renvozo.mtplayer.MTMediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.player.progress.TextureViewPlayer;
import app.player.source.PlayerUrlDataSource;
import app.support.context.AppContext2;
import app.url.UrlUtils;
import app.vip.banner.BannerLayoutListener;
import app.vip.banner.VipBannerController;
import app.vip.subbanner.VipSubBannerVideoHolder;
import media.player.registry.ProxyRegistry;
import subscribe.banner.VipSubBanner;

/**
 * Job 4: the subscription banner's video item plays its video URL through VideoPlayer on the
 * item's TextureView. The MT engine is a native library: its package is instrumented here, so its
 * native calls answer defaults and no .so is loaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.renvozo.mtplayer")
public class MediaPlayerWrapperTest {

    @Test
    public void bannerVideoItemPlaysItsUrlOnTheTextureView() {
        // Set before anything is built, so banner code that reads this static finds the
        // application.
        AppContext2.application = RuntimeEnvironment.getApplication();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow adds the fragment synchronously, so it is already attached when the controller
        // receives it.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "dialog").commitNow();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        LinearLayout account = new LinearLayout(activity);
        // ConstraintLayout params with a match_parent width (-1) and a wrap_content height (-2).
        account.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -2));
        VipBannerController controller = new VipBannerController(list, fragment, false, account, null,
                new MTSubWindowConfig.PointArgs());
        VipSubBannerAdapter adapter = new VipSubBannerAdapter(controller);
        controller.setAdapter(adapter);
        list.setAdapter(adapter);
        adapter.updateData(Collections.singletonList(
                new VipSubBanner(7L, 2, null, "https://127.0.0.1/v/banner.mp4?sign=1", "")));
        BannerLayoutListener layoutListener = new BannerLayoutListener(list, controller, null);
        controller.setLayoutListener(layoutListener);
        list.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // A fixed 1080 by 600 content view gives the list a size, so the idle that follows runs
        // its first layout and the global layout listener.
        activity.setContentView(list, new FrameLayout.LayoutParams(1080, 600));
        shadowOf(Looper.getMainLooper()).idle();

        // The first layout attached the video item and started its task: the player waits for the
        // view's surface, filed under the video's key.
        VipSubBannerVideoHolder holder = (VipSubBannerVideoHolder) list.findViewHolderForAdapterPosition(0);
        // The test takes a null listener on the controller as the sign that the first layout was
        // handled.
        assertNull(controller.getLayoutListener());
        VideoPlayer player = (VideoPlayer) holder.player;
        MTMediaPlayer engine = player.mediaPlayer;
        assertEquals("http://127.0.0.1/v/banner.mp4?sign=1", engine.dataSource);
        // Until a surface exists, the engine holds its source but does not play.
        assertFalse(engine.playing);
        assertNotNull(ProxyRegistry.getInstance().players.get(UrlUtils.toKey("http://127.0.0.1/v/banner.mp4?other=2")));

        // Android hands the TextureView its surface: the engine opens the URL and plays.
        holder.videoView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(1), 1080, 540);
        // Calling the listener directly plays the part of the system delivering the surface;
        // SurfaceTexture(1) uses 1 as its GL texture name.
        assertTrue(player.state.isPreparing());
        assertTrue(engine.playing);
        // Starting playback must also request audio focus, and the last request's hint must be a
        // full gain.
        ShadowAudioManager audio = shadowOf((AudioManager) activity.getSystemService(android.content.Context.AUDIO_SERVICE));
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, audio.getLastAudioFocusRequest().durationHint);

        // Leaving the window stops the player and takes it out of the registry.
        list.setAdapter(null);
        // Removing the adapter detaches the holder, and that is what releases everything here. The
        // engine stops, the wrapper drops it, the registry empties and the holder clears its
        // player.
        assertFalse(engine.playing);
        assertNull(player.mediaPlayer);
        assertTrue(ProxyRegistry.getInstance().players.isEmpty());
        assertNull(holder.player);
    }

    @Test
    public void anActivityContextIsRefusedAndAnEmptyUrlIsReportedWithoutAnEngine() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TextureViewPlayer view = new TextureViewPlayer(activity, null);
        assertThrows(IllegalArgumentException.class, () -> new VideoPlayer(activity, view));

        // The same view is used, but the player now gets the application context, which the
        // constructor accepts.
        VideoPlayer player = new VideoPlayer(activity.getApplication(), view);
        player.setDataSource(new PlayerUrlDataSource("", ""));
        List<Integer> codes = new ArrayList<>();
        // A new list is assigned before the listener is added. Only the what argument is
        // collected; position and extra are ignored.
        player.getCallbacks().progressListeners = new ArrayList<>();
        player.getCallbacks().progressListeners.add((position, what, extra) -> codes.add(what));
        player.start();

        // An empty URL must give exactly one report, code 404. start() must then leave no engine
        // and no registry entry.
        assertEquals(Collections.singletonList(404), codes);
        assertNull(player.mediaPlayer);
        assertTrue(ProxyRegistry.getInstance().players.isEmpty());
    }
}

package com.renvozo.dreamavatar.ui.main.vm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvozo.dacommon.entity.MainConfigEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.env.config.ServerUrls;
import wonderstub.WonderServerStub;

/** The home screen's view model loads the home config from the app's server. */
@RunWith(RobolectricTestRunner.class)
public class MainViewModelTest {

    @Test
    public void configInfoPostsTheHomeConfigOfTheServer() throws Exception {
        // The app's API service keeps the base URL of its first use, so the stand-in is not stopped.
        WonderServerStub server = WonderServerStub.start(WonderServerStub.DEFAULT_DATA);
        ServerUrls.apiUrl = server.baseUrl();
        MainViewModel viewModel = new MainViewModel();
        viewModel.getConfigInfo();
        // Loading finishes off the main thread, so this idles the main looper until the value is
        // posted; after 20 seconds it gives up and leaves assertNotNull to fail.
        long end = System.currentTimeMillis() + 20_000;
        while (viewModel.getConfigData().getValue() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        MainConfigEntity config = viewModel.getConfigData().getValue();
        assertNotNull(config);
        // Must match the number of home cards in WonderServerStub.DEFAULT_DATA.
        assertEquals(3, config.getHome().getCards().size());
    }
}

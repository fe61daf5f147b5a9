/*
 * Checks that the WonderApi service built by NetWorkFactory fetches the app config from the URL in
 * ServerUrls.apiUrl and parses its home cards. Before each test, a WonderServerStub is started
 * with its default data and its base URL is written into ServerUrls; after the test, it is
 * stopped. The suspend call is run from Java with runBlocking.
 */
package app.wonder.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvozo.dacommon.entity.MainCardsEntity;
import com.renvozo.dacommon.entity.MainConfigEntity;
import com.renvozo.dacore.net.NetWorkFactory;
import com.renvozo.dacore.net.WrapResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.core.env.config.ServerUrls;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import wonderstub.WonderServerStub;

/** The home config comes from the app's backend at the app's URL setting (stand-in server). */
@RunWith(RobolectricTestRunner.class)
public class WonderApiTest {
    private WonderServerStub server;

    @Before
    public void startServer() throws Exception {
        server = WonderServerStub.start(WonderServerStub.DEFAULT_DATA);
        ServerUrls.apiUrl = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void appConfigListsTheServersCards() throws Exception {
        WonderApi api = NetWorkFactory.create(WonderApi.class);
        // From Java, a suspend function takes the continuation as its last parameter; runBlocking
        // supplies it and returns the result untyped, hence the cast.
        WrapResponse<MainConfigEntity> response = (WrapResponse<MainConfigEntity>) BuildersKt.runBlocking(
                EmptyCoroutineContext.INSTANCE, (scope, continuation) -> api.getAppConfig(continuation));
        assertTrue(response.isSuccessful());
        // The expected count, titles and types are those of the server's default data.
        List<MainCardsEntity> cards = response.getData().getHome().getCards();
        assertEquals(3, cards.size());
        assertEquals("AI 数字人", cards.get(0).getTitle());
        assertEquals(1, cards.get(0).getType());
        assertEquals(2, cards.get(2).getType());
    }
}

/*
 * Asks Lotus for an interface whose @LotusImpl key matches no registered proxy and checks the
 * fallback it returns. Methods with @DefaultReturn answer that string converted to their return
 * type, methods without it answer null, and a repeated lookup returns the same instance.
 */
package com.renvozo.library.lotus.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.renvozo.library.lotus.base.LotusImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An interface whose key names no registered proxy gets Lotus's fallback proxy. */
@RunWith(RobolectricTestRunner.class)
public class LotusDefaultReturnTest {

    @LotusImpl("NoSuchRegisteredApi")
    public interface UnboundApi {
        @DefaultReturn("42")
        int count();

        @DefaultReturn("true")
        boolean enabled();

        String name();
    }

    @Test
    public void unboundInterfaceAnswersItsDefaultReturnsAndNullOtherwise() {
        UnboundApi api = Lotus.getInstance().invoke(UnboundApi.class);
        assertEquals(42, api.count());
        assertEquals(true, api.enabled());
        // name() carries no @DefaultReturn, so its reference return type comes back null.
        assertNull(api.name());
        // assertSame fails if the fallback is built anew on every invoke rather than kept per
        // interface.
        assertSame(api, Lotus.getInstance().invoke(UnboundApi.class));
    }
}

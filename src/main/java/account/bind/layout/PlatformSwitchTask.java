/*
 * A Kotlin zero-argument function that, when invoked, passes its stored platform to the panel's
 * onPlatformSelected and returns Unit. The selection therefore happens only when the caller
 * invokes it.
 */
package account.bind.layout;

import com.renvozo.library.account.bean.AccountSdkPlatform;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PlatformSwitchTask implements Function0 {
    public final PlatformPanel helper;
    public final AccountSdkPlatform platform;

    public PlatformSwitchTask(PlatformPanel helper,
                              AccountSdkPlatform platform) {
        this.helper = helper;
        this.platform = platform;
    }

    @Override
    public final Object invoke() {
        helper.onPlatformSelected(platform);
        return Unit.INSTANCE;
    }
}

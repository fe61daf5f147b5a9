/*
 * Intercepts calls to NetworkInfo.getExtraInfo. proceed makes the real call on the intercepted
 * object, and redirect passes this invocation to CachedCallAspect.wrapFourth.
 */
package pay.sdk.support;

import android.net.NetworkInfo;

import app.aop.invocation.MethodInfo;
import app.aop.invocation.RedirectInvocation;
import app.aspect.CachedCallAspect;

public class NetworkExtraHook extends RedirectInvocation {

    public NetworkExtraHook(MethodInfo methodInfo) {
        super(methodInfo);
    }

    @Override
    public Object proceed() {
        return ((NetworkInfo) getThat()).getExtraInfo();
    }

    @Override
    public Object redirect() throws Throwable {
        return CachedCallAspect.wrapFourth(this);
    }

}

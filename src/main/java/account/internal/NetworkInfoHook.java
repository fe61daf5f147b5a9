/*
 * Wraps a call to NetworkInfo.getExtraInfo() as a redirectable invocation. redirect hands this
 * object to CachedCallAspect.redirectCall, and proceed makes the real call on the intercepted
 * instance.
 */
package account.internal;

import android.net.NetworkInfo;

import app.aop.invocation.MethodInfo;
import app.aop.invocation.RedirectInvocation;
import app.aspect.CachedCallAspect;

/**
 * 拦截 NetworkInfo.getExtraInfo() 调用
 */
public class NetworkInfoHook extends RedirectInvocation {
    public NetworkInfoHook(final MethodInfo methodInfo) {
        super(methodInfo);
    }

    @Override
    public Object redirect() throws Throwable {
        return CachedCallAspect.redirectCall(this);
    }

    @Override
    public Object proceed() {
        // The intercepted object must be a NetworkInfo, or the cast throws ClassCastException.
        return ((NetworkInfo) getThat()).getExtraInfo();
    }
}

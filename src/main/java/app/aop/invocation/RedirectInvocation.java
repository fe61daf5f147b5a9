/*
 * Adds an invoke entry that delegates to an abstract redirect, on top of the inherited abstract
 * proceed.
 */
package app.aop.invocation;

public abstract class RedirectInvocation extends MethodInvocation {
    public RedirectInvocation(MethodInfo methodInfo) {
        super(methodInfo);
    }

    public Object invoke() throws Throwable {
        return redirect();
    }

    public abstract Object redirect() throws Throwable;
}

/*
 * Wraps a MethodInfo and exposes its call details through read-only getters, leaving proceed for
 * subclasses to carry out the call.
 */
package app.aop.invocation;

public abstract class MethodInvocation {
    private MethodInfo methodInfo;

    public Object[] getArgs() {
        return methodInfo.args;
    }

    public String getCallerClass() {
        return methodInfo.callerClass;
    }

    public String getCallerMethod() {
        return methodInfo.callerMethod;
    }

    public String getCallerPackage() {
        return methodInfo.callerPackage;
    }

    public String getMethodName() {
        return methodInfo.methodName;
    }

    public Object getThat() {
        return methodInfo.that;
    }

    /**
     * Each getter dereferences methodInfo directly, so passing null here makes every one of them
     * throw NullPointerException.
     */
    public MethodInvocation(MethodInfo methodInfo) {
        this.methodInfo = methodInfo;
    }

    public MethodInfo getMethodInfo() {
        return methodInfo;
    }

    public abstract Object proceed() throws Throwable;
}

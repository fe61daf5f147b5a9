/*
 * Carries the details of one intercepted call in public mutable fields. The constructor fills only
 * args, methodName and parameterTypes, so the caller fields, that and targetClass stay null until
 * code assigns them directly.
 */
package app.aop.invocation;

import java.util.HashMap;

public class MethodInfo {

    public Object[] args;
    public String methodName;
    public String callerPackage;
    public String callerClass;
    public String callerMethod;
    public String callerFileName;
    public Object that;
    public String targetClass;
    public Class[] parameterTypes;


    public MethodInfo(Object[] args, String methodName, Class[] parameterTypes,
        Class thatClz, boolean isStatic, boolean isPrivate, boolean isConstructor) {
        new HashMap<>();
        this.args = args;
        this.methodName = methodName;
        this.parameterTypes = parameterTypes;
    }
}

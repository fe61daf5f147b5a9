/*
 * Turns an interface into a working object. invoke(stub) returns a dynamic proxy per interface,
 * built on the first request and cached. The proxy forwards each call to a same-named public
 * method on an implementation class, whose name is found through the stub's LotusImpl annotation
 * and ProtocolDataClass. When no implementation can be created, or a method has no match, the
 * proxy reports through ReflectCheckResultNotify and returns the method's DefaultReturn value, or
 * null. Default values are parsed from strings once, when the context is built, by the parser
 * class the annotation names; parser instances are cached per class.
 */
package com.renvozo.library.lotus.process;

import com.renvozo.library.lotus.base.LotusImpl;
import com.renvozo.library.lotus.base.ProtocolDataClass;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Lotus驱动类.
 *
 */

public class Lotus {

    /**
     * The single Lotus is created when Holder is first initialized, which getInstance triggers on
     * its first call.
     */
    public static class Holder {
        public static Lotus instance = new Lotus();
    }

    public static Lotus getInstance() {
        return Holder.instance;
    }

    /**
     * Parser instances keyed by parser class, so each custom parser is created once and shared by
     * all stubs.
     */
    private final Map<Class<?>, StringObjectParser> mObjectParserMap = new HashMap<>();

    /**
     * One context per interface; repeated invoke calls for the same interface return that
     * context's proxy.
     */
    private final Map<Class<?>, ProxyObjectContext<?>> mProxyObjectContextMap = new HashMap<>();

    private ReflectCheckResultNotify mCheckClassMethodCallback = new ReflectCheckResultNotify();

    private Lotus() {
    }

    /**
     * The first request for a stub builds its context, which throws IllegalArgumentException for a
     * non-interface; later requests return the same proxy object.
     */
    public <T> T invoke(Class<T> stub) {
        @SuppressWarnings("unchecked")
        ProxyObjectContext<T> context = (ProxyObjectContext<T>) mProxyObjectContextMap.get(stub);
        if (context == null) {
            context = new ProxyObjectContext<>(stub);
            mProxyObjectContextMap.put(stub, context);
        }
        return context.mProxyObject;
    }

    /**
     * Per-interface state read by the proxy handlers: the implementation instance, the map from
     * interface method to implementation method, and the parsed default return values.
     */
    public class ProxyObjectContext<T> {

        private Class<T> mStub;

        private T mProxyObject;

        private Object mProxyImplObject;

        /**
         * Stays null when there is no implementation, or when no interface method found a match.
         */
        private Map<Method, Method> mMethodCacheMap;

        /**
         * Null when no method carries a usable DefaultReturn value.
         */
        private Map<Method, Object> mDefaultReturnMap;

        // TODO: 在动态代理类处理多dex环境
        //     1.弄清楚不同dex环境下的ClassLoader需不需要向上查询
        //     2.有个隐患就是多dex可能有类重名
        private ProxyObjectContext(Class<T> stub) {
            if (!stub.isInterface()) throw new IllegalArgumentException("stub must be an interface");
            this.mStub = stub;

            // generateProxyObject fills mMethodCacheMap before cacheDefaultReturn reads it, so
            // defaults are parsed only for methods that have no implementation; swapping these two
            // calls would parse every default.
            mProxyObject = generateProxyObject(stub);
            cacheDefaultReturn(stub);
            // With an implementation the context is complete; otherwise the missing implementation
            // is reported and a proxy that only serves defaults is used.
            if (mProxyObject != null) return;
            if (mCheckClassMethodCallback != null) {
                mCheckClassMethodCallback.onCheckClassFail(stub.getName(), "the interface:"
                        + stub.getName() + " do not have any impl"
                );
            }
            mProxyObject = generateDefaultProxyObject(stub);
        }

        private void cacheDefaultReturn(Class<?> stub) {
            mDefaultReturnMap = new HashMap<>();
            for (Method method : stub.getMethods()) {
                // Methods already mapped to an implementation are skipped, because the forwarding
                // handler returns their result and never uses a default for them.
                if (mMethodCacheMap == null || !mMethodCacheMap.containsKey(method)) {
                    DefaultReturn defaultReturn = method.getAnnotation(DefaultReturn.class);
                    if (defaultReturn != null) {
                        Class returnType = method.getReturnType();
                        String returnStr = defaultReturn.value();
                        @SuppressWarnings("unchecked")
                        Class<? extends StringObjectParser> parserClass = (Class<? extends StringObjectParser>) defaultReturn.parser();
                        StringObjectParser parser;
                        // The built-in parser is a shared singleton; any other parser class needs
                        // a public no-argument constructor, and if creating it fails this default
                        // is skipped.
                        if (parserClass == DefaultObjectParser.class) {
                            parser = DefaultObjectParser.getInstance();
                        } else {
                            parser = mObjectParserMap.get(parserClass);
                            if (parser == null) {
                                try {
                                    parser = parserClass.newInstance();
                                    mObjectParserMap.put(parserClass, parser);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (parser != null) {
                            // Example: an int method annotated with "0" and the default parser
                            // stores Integer 0. A parse exception here is not caught and leaves
                            // the constructor.
                            Object object = parser.parse(returnType, returnStr);
                            if (object != null) {
                                mDefaultReturnMap.put(method, object);
                            }
                        }
                    }
                }
            }
            // An empty map is replaced by null, and both handlers check for null before looking
            // anything up.
            if (mDefaultReturnMap.isEmpty()) mDefaultReturnMap = null;
        }

        private void cacheProxyMethods(Class<T> stub, Class<?> impl) {
            mMethodCacheMap = new HashMap<>();
            for (Method method : stub.getMethods()) {
                try {
                    // Matched by name and parameter types among the implementation's public
                    // methods, including inherited ones. The implementation need not declare the
                    // interface, and return types are not compared.
                    Method publicOtherMethods = impl.getMethod(method.getName(), method.getParameterTypes());
                    mMethodCacheMap.put(method, publicOtherMethods);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
            // Null here sends every call down the default-value path.
            if (mMethodCacheMap.isEmpty()) mMethodCacheMap = null;
        }

        private Class<?> findProxyImplClass(Class<T> stub) {
            // The name is resolved in two steps: the annotation value names a package,
            // ProtocolDataClass maps that to a holder class name, and the loaded holder class
            // yields the implementation class name.
            LotusImpl lotusImpl = stub.getAnnotation(LotusImpl.class);
            if (lotusImpl == null) return null;
            String packageNameStub = lotusImpl.value();
            // An empty annotation value, an empty holder value or a class that cannot be found
            // each give null, meaning no implementation.
            if (packageNameStub.length() == 0) return null;
            try {
                String name = ProtocolDataClass.getClassNameForPackage(packageNameStub);
                Class packageStubClass = Class.forName(name);
                String packageImplClassName = ProtocolDataClass.getValueFromClass(packageStubClass);
                if (packageImplClassName == null || packageImplClassName.length() == 0) return null;
                // ClassNotFound
                return Class.forName(packageImplClassName);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            return null;
        }

        private T generateDefaultProxyObject(Class<T> stub) {
            @SuppressWarnings("unchecked")
            T proxyObj = (T) Proxy.newProxyInstance(
                    stub.getClassLoader(),
                    new Class<?>[]{stub},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            // Object methods are answered by the proxy itself: equals compares
                            // identity, hashCode uses the identity hash, and every other one, such
                            // as toString, gives the interface name plus the hex identity hash.
                            if (method.getDeclaringClass() == Object.class) {
                                if ("equals".equals(method.getName())) return proxy == args[0];
                                if ("hashCode".equals(method.getName())) return System.identityHashCode(proxy);
                                return mStub.getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
                            }
                            // Each interface call is reported as a failure even when a default is returned.
                            // Unannotated methods return null, which fails on unboxing for
                            // primitive return types.
                            if (mCheckClassMethodCallback != null) {
                                mCheckClassMethodCallback.onCheckMethodFail(method.getName(), "the interface:"
                                        + mStub.getName() + " do not have any impl"
                                );
                            }

                            Object object = mDefaultReturnMap == null ? null : mDefaultReturnMap.get(method);
                            if (object != null) {
                                if (mCheckClassMethodCallback != null) {
                                    mCheckClassMethodCallback.onReturnDefaultValue(method.getName(), "the interface:"
                                            + mStub.getName() + " do not have any impl but assign default return value"
                                    );
                                }
                            }
                            return object;
                        }
                    });
            return proxyObj;
        }

        private T generateProxyObject(Class<T> stub) {
            Class<?> proxyImplClass = findProxyImplClass(stub);
            if (proxyImplClass != null) {
                try {
                    // Needs an accessible no-argument constructor; any failure leaves
                    // mProxyImplObject null, and the constructor then falls back to the default
                    // proxy.
                    mProxyImplObject = proxyImplClass.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (mProxyImplObject == null) return null;

            // Implementation methods are looked up once here rather than on every call.
            cacheProxyMethods(stub, proxyImplClass);

            @SuppressWarnings("unchecked")
            T proxyObj = (T) Proxy.newProxyInstance(
                    stub.getClassLoader(),
                    new Class<?>[]{stub},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            // Handled the same way as in the default proxy, without forwarding to
                            // the implementation.
                            if (method.getDeclaringClass() == Object.class) {
                                if ("equals".equals(method.getName())) return proxy == args[0];
                                if ("hashCode".equals(method.getName())) return System.identityHashCode(proxy);
                                return mStub.getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
                            }
                            Method methodImpl = mMethodCacheMap == null ? null : mMethodCacheMap.get(method);
                            if (methodImpl != null) {
                                // Makes the call possible even when the implementation class
                                // itself is not public.
                                methodImpl.setAccessible(true);
                                // Exceptions from the implementation come back wrapped in
                                // InvocationTargetException and are rethrown unwrapped.
                                try {
                                    return methodImpl.invoke(mProxyImplObject, args);
                                } catch (InvocationTargetException e) {
                                    throw e.getCause();
                                }
                            } else {
                                if (mCheckClassMethodCallback != null) {
                                    mCheckClassMethodCallback.onCheckMethodFail(method.getName(), "the interface:"
                                            + mStub.getName() + " do not have impl of this method"
                                    );
                                }
                            }
                            // Reached only when no implementation method was mapped; it returns
                            // the parsed default or null.
                            Object object = mDefaultReturnMap == null ? null : mDefaultReturnMap.get(method);
                            if (object != null) {
                                if (mCheckClassMethodCallback != null) {
                                    mCheckClassMethodCallback.onReturnDefaultValue(method.getName(), "the interface:"
                                            + mStub.getName() + " do not have impl of this method but assign default return value"
                                    );
                                }
                            }
                            return object;
                        }
                    });

            return proxyObj;
        }
    }
}

/*
 * A Robolectric runner that switches on content-provider installation in the sandbox's test
 * environment while the framework sets up each test, then switches it off again. After each test
 * it clears FileProvider's static sCache in the sandbox's copy of that class, then finishes with
 * the framework's own teardown.
 */
package com.renvozo.dreamavatar;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Robolectric's runner, but the manifest's content providers are created before Application.onCreate, as Android
 * creates them at a process start (the plain runner creates none).
 */
public class ProvidersFirstRunner extends RobolectricTestRunner {
    public ProvidersFirstRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        // The setter is found by reflection on the environment object's own class, which lives in
        // the sandbox.
        Method install = environment.getClass().getMethod("setInstallContentProviders", boolean.class);
        // It is set before super.beforeTest, which creates the application and therefore the
        // providers.
        install.invoke(environment, true);
        try {
            super.beforeTest(sandbox, method, bootstrappedMethod);
        } finally {
            // the sandbox is shared with tests of the plain runner
            install.invoke(environment, false);
        }
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        // the FileProviders created here keep their roots, this test's own folders, in a static map of the sandbox
        Class<?> fileProvider = ReflectionHelpers.loadClass(bootstrappedMethod.getDeclaringClass().getClassLoader(), "androidx.core.content.FileProvider");
        ((Map<?, ?>) ReflectionHelpers.getStaticField(fileProvider, "sCache")).clear();
        // The cache is cleared before the framework's own teardown runs.
        super.afterTest(method, bootstrappedMethod);
    }
}

package com.renvozo.dreamavatar;

import java.security.Permission;

/** Runs app code that ends the process, and gives the exit status back instead of ending the test's JVM. */
public final class ExitTrap {
    /**
     * This is a SecurityException, so System.exit passes it up unchanged to the catch in run().
     */
    private static final class ExitCalled extends SecurityException {
        final int status;

        ExitCalled(int status) {
            this.status = status;
        }
    }

    private ExitTrap() {
    }

    /** The status passed to System.exit, or null when the code returned without exiting. */
    @SuppressWarnings("removal")
    public static Integer run(Runnable code) {
        SecurityManager before = System.getSecurityManager();
        // All other permission checks pass, so only System.exit is stopped. From Java 18, this
        // call throws UnsupportedOperationException unless -Djava.security.manager=allow is set.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled(status);
            }
        });
        try {
            code.run();
            return null;
        } catch (ExitCalled exit) {
            return exit.status;
        } finally {
            // The earlier manager comes back even when the code throws something else.
            System.setSecurityManager(before);
        }
    }
}

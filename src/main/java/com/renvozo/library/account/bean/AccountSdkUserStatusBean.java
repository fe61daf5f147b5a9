package com.renvozo.library.account.bean;

/**
 * Reply of the user status query: whether an account exists for the phone, and whether it is
 * logged off or waiting for its log-off review (0: no).
 */
public class AccountSdkUserStatusBean extends AccountSdkBaseBean {

    /**
     * The flags stay ints as received. Nothing here turns them into booleans, so callers see the
     * raw number, and a missing key reads 0.
     */
    public static class ResponseBean extends AccountSdkBaseBean {
        private int exist;
        private int log_off;
        private int log_off_audit;

        public int getExist() {
            return exist;
        }

        public int getLog_off() {
            return log_off;
        }

        public int getLog_off_audit() {
            return log_off_audit;
        }
    }
}

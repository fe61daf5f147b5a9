package account.login.model.auth;

public final class LoginOptions {


    public final boolean enabled;

    // Bit 0 of mask set means "use the default value" for enabled.
    public LoginOptions(
        boolean enabled,
        int mask
    ) {
        // Bit 0 set forces false regardless of the enabled argument; for example, mask 1 yields
        // false even when enabled is true.
        this.enabled = ((mask & 0x0001) != 0) ? false : enabled;
    }

    public LoginOptions() {
        // Default form: bit 0 set, so enabled is false.
        this(false, 1);
    }

    public LoginOptions(boolean enabled) {
        this.enabled = enabled;
    }
}

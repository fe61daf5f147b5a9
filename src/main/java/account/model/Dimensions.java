package account.model;

/**
 * A pair of ordering weights of a login platform: its place in the mainland list and in the
 * overseas list.
 */
public final class Dimensions {
    /**
     * Set once in the constructor; an instance never changes.
     */
    public final int mainland;
    public final int overseas;

    public Dimensions(int mainland, int overseas) {
        this.mainland = mainland;
        this.overseas = overseas;
    }
}

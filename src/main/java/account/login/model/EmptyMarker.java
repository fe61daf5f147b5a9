package account.login.model;

/**
 * Has no fields or behaviour; instances carry no state.
 */
public class EmptyMarker {

    public EmptyMarker() {
    }
}

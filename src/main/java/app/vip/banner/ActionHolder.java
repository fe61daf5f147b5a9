/*
 * Implements the loading dialog view listener and holds one public reference to such a view.
 */
package app.vip.banner;

public final class ActionHolder implements LoadingDialogView.Listener {
   public LoadingDialogView target;
}

/*
 * Callback interface with four methods, each receiving one Node, for added, removed, changed and
 * updated nodes.
 */
package app.listener;

public interface NodeListener<Node> {
  void onNodeAdded(Node node);

  void onNodeRemoved(Node node);

  void onNodeChanged(Node node);

  void onNodeUpdated(Node node);
}

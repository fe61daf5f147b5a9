/*
 * Singly linked list node whose append walks recursively to the tail, adds a new node there and
 * returns the node it was called on.
 */
package app.oaid;

public final class ChainNode<Node> {

    public final Node value;

    public ChainNode<Node> next;
    public ChainNode(Node value) {
        this.value = value;
    }

    public ChainNode<Node> append(Node node) {
        if (this.next != null) {
            this.next.append(node);
        } else {
            this.next = new ChainNode<>(node);
        }

        return this;
    }
}

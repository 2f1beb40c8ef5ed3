// Stand-in for the host compiler's syntax tree node.
package coldfusion.compiler;

public class Node {
    protected final int id;

    Node(int id) {
        this.id = id;
    }
}

// Stand-in for the host compiler's syntax tree node.
package coldfusion.compiler;

public class Node {
	Node(int id) {
	}
}

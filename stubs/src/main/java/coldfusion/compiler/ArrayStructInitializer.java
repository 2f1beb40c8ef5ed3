// Stand-in for the host compiler's base of array and struct literal nodes.
package coldfusion.compiler;

public class ArrayStructInitializer extends ExprNode {
	ArrayStructInitializer(int id) {
		super(id);
	}
}

// Stand-in for the host compiler's array reference node (a[2]): a variable's name and its key path.
package coldfusion.compiler;

public class ASTarrayReference extends ExprNode {
	final Object[] keys;

	public ASTarrayReference(String name, Object... keys) {
		super(0);
		this.variableName = name;
		this.keys = keys;
	}
}

// Stand-in for the host compiler's expression node: what the parser would give it, a constant or
// a variable's name, and the spread flag the parser sets.
package coldfusion.compiler;

public class ExprNode extends Node {
	private boolean spreadOperationType;
	Object constant;
	String variableName;

	ExprNode(int id) {
		super(id);
	}

	public static ExprNode constant(Object value) {
		ExprNode node = new ExprNode(0);
		node.constant = value;
		return node;
	}

	public static ExprNode variable(String name) {
		ExprNode node = new ExprNode(0);
		node.variableName = name;
		return node;
	}

	public boolean isSpreadOperationType() {
		return spreadOperationType;
	}

	public void setSpreadOperationType(boolean spreadOperationType) {
		this.spreadOperationType = spreadOperationType;
	}
}

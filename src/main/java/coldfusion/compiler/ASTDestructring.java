package coldfusion.compiler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the destructuring pattern nodes: the pattern's elements, an optional rest target, and
 * the code that takes the right-hand value apart through a local of getLocalVariableClass().
 */
public abstract class ASTDestructring extends ExprNode {

	/**
	 * One target of the pattern with its default value; defaultValueInitializerStmt, when set, is
	 * assembled before the default is read.
	 */
	public static class AssignmentElement {
		public ExprNode value;
		public ExprNode defaultValue;
		public Node defaultValueInitializerStmt;

		public AssignmentElement(ExprNode value, ExprNode defaultValue) {
			this.value = value;
			this.defaultValue = defaultValue;
		}
	}

	/**
	 * Kept in source order; the array subclass casts each entry to IndexedElement.
	 */
	protected List<AssignmentElement> assignmentElements = new ArrayList<>();
	/**
	 * Null means the pattern has no rest target.
	 */
	protected ExprNode restOpKeyName;

	ASTDestructring(int id) {
		super(id);
	}

	public boolean isHasRestOp() {
		return restOpKeyName != null;
	}

	public abstract Class<?> getLocalVariableClass();

	public abstract String getCodeGenVariablePrefix();

	public abstract Method getRHSMethod();

	protected abstract Object handle(ExprAssembler assembler, Object localVarRef, boolean isFinal, int depth, Boolean isLocalOrStatic);

	/**
	 * Assembles rhs (when null, its value is already on the stack), turns it into the pattern's
	 * local through getRHSMethod(), and assembles the assignments from that local.
	 */
	public Object handle(ExprNode rhs, ExprAssembler assembler, boolean isFinal, int depth, int index, Boolean isLocalOrStatic) {
		if (rhs != null) {
			assembler.cast(rhs, ExprAssembler.ObjectClass);
		}
		// The method takes the Object on the stack and must return an instance of
		// getLocalVariableClass() for the store below.
		assembler.invoke(getRHSMethod());
		// Depth and index keep nested locals apart, e.g. __cf_internal_adref_0_0 for a top-level
		// pattern.
		Object localVarRef = assembler.newLocal(getCodeGenVariablePrefix() + depth + "_" + index, getLocalVariableClass());
		assembler.store(localVarRef);
		return handle(assembler, localVarRef, isFinal, depth, isLocalOrStatic);
	}

	/** Pushes the target's name, and for an array reference also its key path. */
	protected void handleKey(ExprNode node, ExprAssembler assembler) {
		// The name and the key path are pushed as two separate constants, matching the setter
		// overloads that take a String then an Object[].
		assembler.aconst(node.variableName);
		if (node instanceof ASTarrayReference) {
			assembler.aconst(((ASTarrayReference) node).keys);
		}
	}

	/** Pushes the target's path in its scope: its name, then any keys. */
	protected void handleScopeVariable(ExprNode node, ExprAssembler assembler) {
		List<Object> path = new ArrayList<>();
		path.add(node.variableName);
		if (node instanceof ASTarrayReference) {
			path.addAll(List.of(((ASTarrayReference) node).keys));
		}
		// A target named x with keys a and b gives the single constant [x, a, b].
		assembler.aconst(path.toArray());
	}
}

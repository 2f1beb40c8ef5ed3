/*
 * Array-literal AST node that collects its element nodes in order. A spread of another array
 * literal is flattened into this node's list, and it also carries an optional type marker and type
 * declaration.
 */
package coldfusion.compiler;

import java.util.ArrayList;
import java.util.List;

public class ASTArrayInitializer extends ArrayStructInitializer {

	/**
	 * Boxed Boolean, so null means the typed flag was never set.
	 */
	private Boolean isTyped;
	private ExprNode typeDeclaration;

	ASTArrayInitializer(int id) {
		super(id);
	}

	List initializers = new ArrayList();

	/**
	 * A spread array initializer contributes its stored elements rather than itself. Because that
	 * inner node flattened its own spreads when it was built, nested spreads end up fully
	 * flattened here.
	 */
	void storeInitializer(Node value) {
		if (value instanceof ASTArrayInitializer && 
				((ExprNode)value).isSpreadOperationType()) {
			for (Object val : ((ASTArrayInitializer)value).getInitializers()) {
				initializers.add(val);	
			}
		}else {
			initializers.add(value);	
		}
		
	}


	public List getInitializers() {
		return initializers;
	}

	public Boolean getIsTyped() {
		return isTyped;
	}

	public void setIsTyped(Boolean isTyped) {
		this.isTyped = isTyped;
	}

	public ExprNode getTypeDeclaration() {
		return typeDeclaration;
	}

	public void setTypeDeclaration(ExprNode typeDeclaration) {
		this.typeDeclaration = typeDeclaration;
	}

}

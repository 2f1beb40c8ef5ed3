// Stand-in for the host compiler's statement assembler: a statement node is run as it is assembled.
package coldfusion.compiler;

import coldfusion.runtime.CfJspPage;

public class StmtAssembler extends ExprAssembler {
	public StmtAssembler(CfJspPage page) {
		super(page);
	}

	public Object assembleStatement(Node statement) {
		evaluate(statement);
		return null;
	}
}

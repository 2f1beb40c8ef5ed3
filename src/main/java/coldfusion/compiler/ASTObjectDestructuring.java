package coldfusion.compiler;

/**
 * The object pattern node ({a, b} = struct); array patterns only tell it apart from themselves.
 */
public abstract class ASTObjectDestructuring extends ASTDestructring {
	/**
	 * Package-private, so any subclass has to live in coldfusion.compiler to call this
	 * constructor.
	 */
	ASTObjectDestructuring(int id) {
		super(id);
	}
}

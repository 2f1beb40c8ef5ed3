/*
 * Runs array destructuring patterns against literal or variable right-hand sides and checks where
 * each value lands: page variables, a local scope struct, the component's static scope, or
 * elements of an existing array. The pattern helper turns a compact target list into an
 * ASTArrayDestructuring, and literal builds an array initializer. handle is then called with the
 * shared StmtAssembler, a final flag, and a last argument that picks the scope: null, true or
 * false. The tests cover skipped slots, defaults, nested patterns, rest targets, spread values and
 * reassigning final names.
 */
package coldfusion.compiler;

import static org.junit.jupiter.api.Assertions.*;

import coldfusion.runtime.CfJspPage;
import coldfusion.runtime.Struct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ASTArrayDestructuringTest {
	public static class ComponentPage extends CfJspPage {
		/**
		 * Used as the static scope when handle gets false as its last argument.
		 */
		public static final Struct staticScope = new Struct();
	}

	private final ComponentPage page = new ComponentPage();
	private final StmtAssembler assembler = new StmtAssembler(page);

	/**
	 * A string starting with ... becomes the rest target at its position. Any other string becomes
	 * a variable, with an optional default after =. Any other non-null object is used as the
	 * target node as it is. A null leaves its position as a skipped slot, so the index i still
	 * counts it.
	 */
	private static ASTArrayDestructuring pattern(Object... targets) {
		ASTArrayDestructuring pattern = new ASTArrayDestructuring(0);
		for (int i = 0; i < targets.length; i++) {
			Object target = targets[i];
			if (target instanceof String && ((String) target).startsWith("...")) {
				pattern.restOpKeyName = ExprNode.variable(((String) target).substring(3));
				pattern.setRestOpIndex(i);
			} else if (target instanceof String) {
				String[] nameAndDefault = ((String) target).split("=");
				// The default is kept as a constant string, so "y=0" later yields "0", not the
				// number 0.
				ExprNode defaultValue = nameAndDefault.length > 1 ? ExprNode.constant(nameAndDefault[1]) : null;
				pattern.assignmentElements.add(new ASTArrayDestructuring.IndexedElement(ExprNode.variable(nameAndDefault[0]), defaultValue, i));
			} else if (target != null) {
				pattern.assignmentElements.add(new ASTArrayDestructuring.IndexedElement((ExprNode) target, null, i));
			}
		}
		return pattern;
	}

	private static ExprNode literal(Object... values) {
		ASTArrayInitializer literal = new ASTArrayInitializer(0);
		for (Object value : values) {
			literal.storeInitializer(value instanceof ExprNode ? (ExprNode) value : ExprNode.constant(value));
		}
		return literal;
	}

	private Object var(String name) {
		return page.variables.get(name);
	}

	@Test
	void skipsDefaultsNestedPatternsAndRestIntoVariables() {
		pattern("first", null, "third=none", pattern("n1", "n2"), "...others")
				.handle(literal(1, 2, 3, literal(4, 5), 6, 7), assembler, false, 0, 0, null);
		// first takes index 0 and index 1 is skipped. third takes 3, so its default is unused. The
		// nested pattern receives 4 and 5, and others collects the remaining 6 and 7.
		assertEquals(List.of(1, 3, 4, 5, List.of(6, 7)), List.of(var("first"), var("third"), var("n1"), var("n2"), var("others")));

		page.variables.put("short", List.of(1, 2));
		ASTArrayDestructuring withDefault = pattern("first", null, "third=none", "...others");
		// The second element is third, because the skipped slot adds no element; short holds only
		// two items, so third falls back to none and others is empty.
		withDefault.assignmentElements.get(1).defaultValueInitializerStmt = ExprNode.constant("none");
		withDefault.handle(ExprNode.variable("short"), assembler, false, 0, 0, null);
		assertEquals(List.of(1, "none", List.of()), List.of(var("first"), var("third"), var("others")));

		pattern("a", null, "...rest").handle(literal(1, 2, 3, 4), assembler, false, 0, 0, null);
		assertEquals(List.of(1, List.of(3, 4)), List.of(var("a"), var("rest")));
	}

	@Test
	void finalVariablesCannotBeSetAgain() {
		ASTArrayDestructuring finals = pattern("x", "y=0", "...z");
		finals.handle(literal(1), assembler, true, 0, 0, null);
		assertEquals(Arrays.asList(1, "0", List.of()), Arrays.asList(var("x"), var("y"), var("z")));
		// x and z were bound as final by the call above, so binding either again fails, whether as
		// a plain target or as a rest target.
		assertThrows(IllegalStateException.class, () -> pattern("x").handle(literal(2), assembler, false, 0, 0, null));
		assertThrows(IllegalStateException.class, () -> pattern(null, "...z").handle(literal(2), assembler, false, 0, 0, null));
	}

	@Test
	void localAndStaticScopes() {
		Struct localScope = new Struct();
		// Storing a struct in a local named __localScope gives handle a local scope to write into
		// when its last argument is true.
		assembler.aconst(localScope);
		assembler.store(assembler.newLocal("__localScope", Struct.class));
		pattern("x", "y=9", null, "...r").handle(literal(1), assembler, false, 0, 0, true);
		assertEquals(List.of(1, "9", List.of()), List.of(localScope.get("x"), localScope.get("y"), localScope.get("r")));

		ComponentPage.staticScope.clear();
		pattern("x", "y=9", null, "...r").handle(literal(1, 2, 3, 4, 5), assembler, true, 0, 0, false);
		assertEquals(List.of(1, 2, List.of(4, 5)), List.of(ComponentPage.staticScope.get("x"), ComponentPage.staticScope.get("y"), ComponentPage.staticScope.get("r")));
		// x was bound as final in the static scope just above, so a second binding there fails.
		assertThrows(IllegalStateException.class, () -> pattern("x").handle(literal(0), assembler, false, 0, 0, false));
		// Neither scoped call wrote to the page variables.
		assertTrue(page.variables.isEmpty());
	}

	@Test
	void arrayReferenceTargetsSetTheirKeyPath() {
		page.variables.put("a", new ArrayList<>(List.of(0, 0, 0)));
		ASTArrayDestructuring target = pattern(new ASTarrayReference("a", 2));
		// The second element targets a(3) with default d. The literal holds only one value, so
		// a(2) gets 7 and a(3) gets d, giving 0, 7, d with 1-based indexes.
		target.assignmentElements.add(new ASTArrayDestructuring.IndexedElement(new ASTarrayReference("a", 3), ExprNode.constant("d"), 1));
		target.handle(literal(7), assembler, false, 0, 0, null);
		assertEquals(List.of(0, 7, "d"), var("a"));
	}

	@Test
	void spreadLiteralsAreFlattenedAndOtherSpreadsKeptWhole() {
		ExprNode spreadLiteral = literal(2, 3);
		spreadLiteral.setSpreadOperationType(true);
		ExprNode spreadVariable = ExprNode.variable("v");
		spreadVariable.setSpreadOperationType(true);
		page.variables.put("v", List.of(8, 9));
		pattern("a", "b", "c", "d").handle(literal(1, spreadLiteral, spreadVariable), assembler, false, 0, 0, null);
		// The spread literal is flattened into 2 and 3 for b and c, while the spread variable v is
		// kept whole as one list in d.
		assertEquals(List.of(1, 2, 3, List.of(8, 9)), List.of(var("a"), var("b"), var("c"), var("d")));
	}
}

// Stand-in for the host compiler's expression assembler. Instead of writing bytecode it executes
// each instruction as it is assembled: an operand stack and locals over a live page (pageVar).
package coldfusion.compiler;

import coldfusion.bytecode.JavaAssembler;
import coldfusion.runtime.CFObjectIterable;
import coldfusion.runtime.CfJspPage;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExprAssembler extends JavaAssembler {
	public static final Class CfJspPageClass = CfJspPage.class;
	public static final Class CFObjectIterableClass = CFObjectIterable.class;
	public static final Class ObjectArrayClass = Object[].class;
	public static final Class ObjectClass = Object.class;
	public static final Class intClass = int.class;

	public static final Method set = getInstanceMethod(CfJspPageClass, "_set", new Class[]{StringClass, ObjectClass});
	public static final Method set_Final = getInstanceMethod(CfJspPageClass, "_set_Final", new Class[]{StringClass, ObjectClass});
	public static final Method structSetObject = getInstanceMethod(CfJspPageClass, "_structSetObject", new Class[]{ObjectClass, ObjectArrayClass, ObjectClass});
	public static final Method structSetObjectFinal = getInstanceMethod(CfJspPageClass, "_structSetObject_Final", new Class[]{ObjectClass, ObjectArrayClass, ObjectClass});

	/** A local variable slot. */
	public static class Local {
		Object value;
	}

	public final Local pageVar;
	private final List<Object> stack = new ArrayList<>();
	private final Map<String, Local> locals = new HashMap<>();

	public ExprAssembler(CfJspPage page) {
		pageVar = newLocal("this", CfJspPageClass);
		pageVar.value = page;
	}

	private CfJspPage page() {
		return (CfJspPage) pageVar.value;
	}

	private Object pop() {
		return stack.remove(stack.size() - 1);
	}

	public Local newLocal(String name, Class type) {
		Local local = new Local();
		locals.put(name, local);
		return local;
	}

	public Local findLocal(String name) {
		return locals.get(name);
	}

	public Object load(Object localRef) {
		stack.add(((Local) localRef).value);
		return null;
	}

	public void store(Object localRef) {
		((Local) localRef).value = pop();
	}

	public void aconst(Object value) {
		stack.add(value);
	}

	public void zconst(boolean value) {
		stack.add(value);
	}

	public void pop(Class type) {
		pop();
	}

	/** The page class's static field that holds the static scope. */
	public String getStaticScopeVarName() {
		return "staticScope";
	}

	public Field findField(String name) {
		try {
			return page().getClass().getField(name);
		} catch (NoSuchFieldException e) {
			throw new IllegalStateException("No field " + name + " on " + page().getClass().getName());
		}
	}

	public void getstatic(Object field) {
		try {
			stack.add(((Field) field).get(null));
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public void invoke(Method method) {
		Object[] args = new Object[method.getParameterCount()];
		for (int i = args.length - 1; i >= 0; i--) {
			args[i] = pop();
		}
		Object receiver = Modifier.isStatic(method.getModifiers()) ? null : pop();
		try {
			Object result = method.invoke(receiver, args);
			if (method.getReturnType() != void.class) {
				stack.add(result);
			}
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public void cast(ExprNode node, Class type) {
		stack.add(evaluate(node));
	}

	Object evaluate(Node node) {
		if (node instanceof ASTArrayInitializer) {
			List values = new ArrayList();
			for (Object initializer : ((ASTArrayInitializer) node).getInitializers()) {
				values.add(evaluate((Node) initializer));
			}
			return values;
		}
		ExprNode expr = (ExprNode) node;
		return expr.variableName != null ? page().variables.get(expr.variableName) : expr.constant;
	}
}

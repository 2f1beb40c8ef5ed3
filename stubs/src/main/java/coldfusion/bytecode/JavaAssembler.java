// Stand-in for the host compiler's bytecode assembler base: here it only looks methods up by
// reflection.
package coldfusion.bytecode;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class JavaAssembler {
	public static final Class StringClass = String.class;
	public static final Class booleanClass = boolean.class;

	public static Method getInstanceMethod(Class owner, String name, Class[] parameterTypes) {
		return find(owner, name, parameterTypes, false);
	}

	public static Method getStaticMethod(Class owner, String name, Class[] parameterTypes) {
		return find(owner, name, parameterTypes, true);
	}

	private static Method find(Class owner, String name, Class[] parameterTypes, boolean isStatic) {
		try {
			Method method = owner.getMethod(name, parameterTypes);
			if (Modifier.isStatic(method.getModifiers()) == isStatic) {
				return method;
			}
		} catch (NoSuchMethodException e) {
		}
		throw new IllegalStateException((isStatic ? "No static method " : "No instance method ") + owner.getName() + "." + name);
	}
}

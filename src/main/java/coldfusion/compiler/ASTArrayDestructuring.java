/*
 * Emits bytecode for array destructuring. The right-hand value is first turned into a
 * CFObjectIterable by getIterable and kept in a local of that type. handle then walks the indexed
 * elements in order. For each one it advances the iterator past any gap, then assigns the next
 * value to a variable, to the local or static scope, or hands it to a nested destructuring node.
 * An optional rest element then takes the remaining values. prevIndex tracks the iterator
 * position, and the static Method handles pick an overload by target kind, finality and whether a
 * default value is present.
 */
package coldfusion.compiler;

import coldfusion.bytecode.JavaAssembler;
import coldfusion.runtime.CFObjectIterable;

import java.lang.reflect.Method;

public class ASTArrayDestructuring extends ASTDestructring {

	/**
	 * Each handle names an overload on the compiled page class or iterator. The emitting code must
	 * push operands in exactly the listed parameter order before the matching invoke.
	 */
	static final Method    	   setDref = JavaAssembler.getInstanceMethod(ExprAssembler.CfJspPageClass, "_setDref_Array", new Class[]{JavaAssembler.StringClass, ExprAssembler.CFObjectIterableClass});
	static final Method setDrefArray = JavaAssembler.getInstanceMethod(ExprAssembler.CfJspPageClass, "_setDref_Array", new Class[]{JavaAssembler.StringClass, ExprAssembler.ObjectArrayClass, ExprAssembler.CFObjectIterableClass, JavaAssembler.booleanClass});
	static final Method setDrefArray_Default = JavaAssembler.getInstanceMethod(ExprAssembler.CfJspPageClass, "_setDref_Array", new Class[]{JavaAssembler.StringClass, ExprAssembler.ObjectArrayClass, ExprAssembler.CFObjectIterableClass, JavaAssembler.booleanClass, ExprAssembler.ObjectClass});
	static final Method setDref_Default = JavaAssembler.getInstanceMethod(ExprAssembler.CfJspPageClass, "_setDref_Array", new Class[]{JavaAssembler.StringClass, ExprAssembler.CFObjectIterableClass, ExprAssembler.ObjectClass});

	static final Method        setDref_Final = JavaAssembler.getInstanceMethod(ExprAssembler.CfJspPageClass, "_setDref_Array_Final", new Class[]{JavaAssembler.StringClass, ExprAssembler.CFObjectIterableClass});
	static final Method setDref_Final_Default = JavaAssembler.getInstanceMethod(ExprAssembler.CfJspPageClass, "_setDref_Array_Final", new Class[]{JavaAssembler.StringClass, ExprAssembler.CFObjectIterableClass, ExprAssembler.ObjectClass});

	static final Method getIterable = JavaAssembler.getStaticMethod(ExprAssembler.CFObjectIterableClass, "getIterable", new Class[]{ExprAssembler.ObjectClass});

	static final Method                        structSetDref = JavaAssembler.getInstanceMethod(ExprAssembler.CfJspPageClass, "_structSetAtDRef", new Class[]{ExprAssembler.ObjectClass,ExprAssembler.ObjectArrayClass,ExprAssembler.CFObjectIterableClass});
	static final Method                structSetDrefDefault = JavaAssembler.getInstanceMethod(ExprAssembler.CfJspPageClass, "_structSetAtDRef_Default", new Class[]{ExprAssembler.ObjectClass,ExprAssembler.ObjectArrayClass,ExprAssembler.CFObjectIterableClass, ExprAssembler.ObjectClass});
	static final Method                   structSetFinalDref = JavaAssembler.getInstanceMethod(ExprAssembler.CfJspPageClass, "_structSetAt_FinalDRef", new Class[]{ExprAssembler.ObjectClass,ExprAssembler.ObjectArrayClass,ExprAssembler.CFObjectIterableClass});
	static final Method           structSetFinalDrefDefault = JavaAssembler.getInstanceMethod(ExprAssembler.CfJspPageClass, "_structSetAt_FinalDRef_Default", new Class[]{ExprAssembler.ObjectClass,ExprAssembler.ObjectArrayClass,ExprAssembler.CFObjectIterableClass, ExprAssembler.ObjectClass});

	/**
	 * Position of the rest element in the pattern, compared with the iterator position reached
	 * after the last indexed element.
	 */
	private int restOpIndex;

	ASTArrayDestructuring(int id) {
		super(id);
	}

	/**
	 * Sets the type of the local holding getIterable's result, which every emitted call here loads
	 * as localVarRef.
	 */
	@Override
	public Class<?> getLocalVariableClass() {
		return CFObjectIterable.class;
	}

	@Override
	public String getCodeGenVariablePrefix() {
		return "__cf_internal_adref_";
	}

	static final Method iteratorNextMethod = ExprAssembler.getInstanceMethod(ExprAssembler.CFObjectIterableClass, "nextForDeref", new Class[]{JavaAssembler.booleanClass});
	static final Method iteratorNextMethod_Default = ExprAssembler.getInstanceMethod(ExprAssembler.CFObjectIterableClass, "nextForDeref", new Class[]{JavaAssembler.booleanClass, ExprAssembler.ObjectClass});
	static final Method iteratorHasNextMethod = ExprAssembler.getInstanceMethod(ExprAssembler.CFObjectIterableClass, "hasNext", new Class[]{});
	static final Method iteratorSkipMethod = ExprAssembler.getInstanceMethod(ExprAssembler.CFObjectIterableClass, "skip", new Class[]{ExprAssembler.intClass});
	static final Method iteratorRestMethod = ExprAssembler.getInstanceMethod(ExprAssembler.CFObjectIterableClass, "rest", new Class[]{});
	static final Method iteratorRestMethod_withSkip = ExprAssembler.getInstanceMethod(ExprAssembler.CFObjectIterableClass, "rest", new Class[]{ExprAssembler.intClass});

	/**
	 * A null isLocalOrStatic selects plain variable assignment. Otherwise true targets the local
	 * scope and false the static scope. The result is whatever the last emitted element or rest
	 * assignment returned, or null when there are none.
	 */
	@Override
	protected Object handle(final ExprAssembler assembler, final Object localVarRef, final boolean isFinal, int depth, Boolean isLocalOrStatic) {
		Object endLabel = null;
		int prevIndex = 0;
		for(AssignmentElement element : this.assignmentElements) {
			// Trace for elements at indices 0 and 2. The first gives skip 0, so no call is made,
			// and prevIndex ends at 1. The second gives skip 1, so 2 is passed to skip, and
			// prevIndex becomes 2 and then 3.
			int skip = ((IndexedElement)element).index - prevIndex; // skip could be zero
			if (skip > 0) {
				assembler.load(localVarRef);
				assembler.aconst(skip+1);
				assembler.invoke(iteratorSkipMethod);
				// The skip method returns an int that nothing uses, so it is dropped to keep the
				// operand stack balanced.
				assembler.pop(int.class);
				prevIndex = ((IndexedElement)element).index; 
			}
			if (element.defaultValueInitializerStmt != null) {
				// The default-value initializer statement is emitted before the element's
				// assignment so that it runs first.
				endLabel = ((StmtAssembler)assembler).assembleStatement(element.defaultValueInitializerStmt);
			}
			if(!(element.value instanceof ASTDestructring)) {
				if (isLocalOrStatic != null) {
					endLabel = handleScopeDeclaration(assembler, element, isFinal, localVarRef, isLocalOrStatic);
				} else {
					endLabel = handleVariableDeclaration(assembler, element, isFinal, localVarRef);
				}
			} else {
				ASTDestructring innerDerefNode = (ASTDestructring) element.value;
				assembler.load(localVarRef);
				// Pushes whether the inner pattern is an object pattern. nextForDeref takes this
				// flag and leaves the next value on the stack for the inner node's handle, which
				// runs at depth + 1.
				assembler.aconst(innerDerefNode instanceof ASTObjectDestructuring);
				if (element.defaultValue != null) {
					assembler.cast(element.defaultValue, ExprAssembler.ObjectClass);
					assembler.invoke(iteratorNextMethod_Default);
				} else {
					assembler.invoke(iteratorNextMethod);
				}
				innerDerefNode.handle(null, assembler, isFinal, depth + 1, prevIndex, isLocalOrStatic);
			}
			// When indices ascend, prevIndex equals the just-handled index plus one after this
			// step, which matches the position the next skip is measured from.
			prevIndex++;
		}

		// if rest
		if (isHasRestOp()) {
			if (isLocalOrStatic != null) {
				endLabel = handleScopeRestDeclaration(assembler, isFinal, localVarRef, prevIndex, isLocalOrStatic);
			} else {
				endLabel = handleRestVariableDeclaration(assembler, isFinal, localVarRef, prevIndex);
			}
		}
		return endLabel;
	}

	/**
	 * Stack before the invoke is page, the key operands pushed by handleKey, and the iterator.
	 * Array-reference targets add the final flag, and possibly the default, and use the overload
	 * that also takes an Object[]. Other targets choose by final and default.
	 */
	protected Object handleVariableDeclaration(ExprAssembler assembler, AssignmentElement element, boolean isFinal, Object localVarRef) {
		Object endLabel = assembler.load(assembler.pageVar);
	    handleKey(element.value, assembler);
		assembler.load(localVarRef);
	    if (element.value instanceof ASTarrayReference) {
			assembler.zconst(isFinal);
		    if (element.defaultValue != null) {
		    	assembler.cast(element.defaultValue, ExprAssembler.ObjectClass);
		    	assembler.invoke(setDrefArray_Default);
		    } else {
		    	assembler.invoke(setDrefArray);
		    }
	    } else if (element.defaultValue != null) {
	    	assembler.cast(element.defaultValue, ExprAssembler.ObjectClass);
	    	assembler.invoke(isFinal ? setDref_Final_Default : setDref_Default);
	    } else {
	        assembler.invoke(isFinal ? setDref_Final : setDref);
	    }
	    return endLabel;
	}

	/**
	 * Trace with elements at 0 and 1 and the rest at 3. index is 2 and skip is 1, so 2 is passed
	 * to rest(int). With the rest right after the last element, skip is 0 and rest() is used. The
	 * collected values are then stored under the rest key with set or set_Final.
	 */
	protected Object handleRestVariableDeclaration(ExprAssembler assembler, boolean isFinal, Object localVarRef, int index) {
		Object endLabel = assembler.load(assembler.pageVar);
		handleKey(this.restOpKeyName, assembler);
		assembler.load(localVarRef);
		int skip = restOpIndex - index;
		if (skip > 0) {
			assembler.aconst(skip+1);
		}
		assembler.invoke(skip > 0 ? iteratorRestMethod_withSkip : iteratorRestMethod);
		assembler.invoke(isFinal ? ExprAssembler.set_Final : ExprAssembler.set);
		return endLabel;
	}

	/**
	 * The boolean picks the target scope. True loads the __localScope local, and false reads the
	 * static scope field. handleScopeVariable then pushes the target path for the struct-set call.
	 */
	protected Object handleScopeDeclaration(ExprAssembler assembler, AssignmentElement element, boolean isFinal, Object localVarRef, boolean isLocalOrStatic) {
		Object endLabel = assembler.load(assembler.pageVar);
		if (isLocalOrStatic) {
			assembler.load(assembler.findLocal("__localScope"));
		} else {
			assembler.getstatic(assembler.findField(assembler.getStaticScopeVarName()));
		}
		handleScopeVariable(element.value, assembler);
		assembler.load(localVarRef);
		if (element.defaultValue != null) {
	        assembler.cast(element.defaultValue, ExprAssembler.ObjectClass);
			assembler.invoke(isFinal ? structSetFinalDrefDefault : structSetDrefDefault);
		} else {
			assembler.invoke(isFinal ? structSetFinalDref : structSetDref);
		}
	    return endLabel;
	}

	/**
	 * Same skip arithmetic as handleRestVariableDeclaration, but the rest values are written into
	 * the local or static scope with the struct-set methods.
	 */
	protected Object handleScopeRestDeclaration(ExprAssembler assembler, boolean isFinal, Object localVarRef, int index, boolean isLocalOrStatic) {
		Object endLabel = assembler.load(assembler.pageVar);
		if (isLocalOrStatic) {
			assembler.load(assembler.findLocal("__localScope"));
		} else {
			assembler.getstatic(assembler.findField(assembler.getStaticScopeVarName()));
		}
		handleScopeVariable(this.restOpKeyName, assembler);
		assembler.load(localVarRef);
		int skip = restOpIndex - index;
		if (skip > 0) {
			assembler.aconst(skip+1);
		}
		assembler.invoke(skip > 0 ? iteratorRestMethod_withSkip : iteratorRestMethod);
		assembler.invoke(isFinal ? ExprAssembler.structSetObjectFinal : ExprAssembler.structSetObject);
		return endLabel;
	}

	@Override
	public Method getRHSMethod() {
		return getIterable;
	}
	
	/**
	 * handle casts every assignment element to this type, so all elements of this node must be
	 * IndexedElement. index is the element's position in the pattern.
	 */
	public static class IndexedElement extends ASTDestructring.AssignmentElement {
		public int index;
		
		public IndexedElement(ExprNode value, ExprNode defaultValue, int index) {
			super(value, defaultValue);
			this.index = index;
		}
	}

	public int getRestOpIndex() {
		return restOpIndex;
	}

	public void setRestOpIndex(int curIndex) {
		this.restOpIndex = curIndex;
	}
}

/*
 * Resolves a component or interface template, named by an alias or taken from an existing
 * component reference, into a TemplateProxy and checks it before handing it back. The shorter
 * getProxy overloads fill in true for every flag they lack and forward to the eight-argument
 * version. The instance getProxy reads the page context, reference and import list from a property
 * map and then takes the same path. getMetaInfo uses the same file lookup but returns metadata
 * without building a proxy, and MetaInfo pairs a full name with a metadata map.
 */
package coldfusion.cfc;

import coldfusion.runtime.ComponentRuntimeExceptions;
import coldfusion.runtime.InterfaceRuntimeExceptions;
import coldfusion.runtime.Invokable;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.ProxyFactory;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.TemplateProxyFactory;
import coldfusion.runtime.util.TemplateProxyUtil;

import java.io.File;
import java.util.Map;

public class ComponentProxyFactory extends ProxyFactory {
	/**
	 * Holds the same text as the property-map key that the instance getProxy reads the component
	 * reference from.
	 */
	public static final String CFC_REFERENCE = "cfcReference";

	/**
	 * Forwards with excep, verify and checkAbstract all true; the next overload also adds
	 * initializeThisScope as true.
	 */
	public static Invokable getProxy(String alias, NeoPageContext pCtx,
			String imports, TemplateProxy cfcReference) throws Throwable {
		return getProxy(alias, pCtx, imports, cfcReference, true, true, true);
	}

	public static MetaInfo getMetaInfo(String alias, NeoPageContext pCtx,
			String imports) throws Throwable {
		Object[] result = TemplateProxyFactory.getTemplateFileHelper(alias,
				pCtx, imports);
		// The helper's result array holds the template File at index 0 and its full name at index
		// 1.
		File f = (File) result[0];
		String fullname = (String) result[1];
		return TemplateProxyFactory.getMetaInfo(pCtx, f, fullname);
	}

	public static Invokable getProxy(String alias, NeoPageContext pCtx,
			String imports, TemplateProxy cfcReference, boolean excep,
			boolean verify, boolean checkAbstract) throws Throwable {
		return getProxy(alias, pCtx, imports, cfcReference, excep, verify,
				checkAbstract, true);
	}

	// factory method
	public static Invokable getProxy(String alias, NeoPageContext pCtx,
			String imports, TemplateProxy cfcReference, boolean excep,
			boolean verify, boolean checkAbstract, boolean initializeThisScope)
			throws Throwable {
		// Either branch leaves a proxy here, so the later checks run the same way whether it was
		// built by duplication or by name lookup.
		TemplateProxy proxy;
		// With a reference whose page is already loaded, the proxy is resolved from that
		// reference, and alias and imports go unused.
		if ((cfcReference != null) && (cfcReference.page != null)) {
			proxy = TemplateProxyFactory.resolveNameForDuplicate(cfcReference,
					pCtx);
		} else {
			Object[] result = TemplateProxyFactory.getTemplateFileHelper(alias,
					pCtx, imports);
			File f = (File) result[0];
			String fullname = (String) result[1];
			proxy = TemplateProxyFactory.resolveName(cfcReference, pCtx, f,
					fullname, true, null, null, initializeThisScope);
		}

		// These branches are exclusive, so interface verification runs only when neither earlier
		// condition matched. For example, with checkAbstract and excep both true, an abstract
		// component takes the first branch and an interface the second, so verify has no effect
		// for either.
		if ((checkAbstract) && (!proxy.isInterface())
				&& (TemplateProxyUtil.isAbstractComponent(proxy.page))) {
			ComponentRuntimeExceptions.throwCreateAbstractComponentException(alias);
		} else if ((excep) && (proxy.isInterface())) {
			InterfaceRuntimeExceptions.throwCreateInterfaceException(alias);
		} else if (verify) {
			proxy.verifyInterfacesImpl(pCtx);
		}
		// Default method resolution is decided by the proxy alone and runs whatever flags were
		// passed.
		if (proxy.needDefaultMethodResolution()) {
			proxy.resolveDefaultInterfaceMethods();
		}
		return proxy;
	}

	/**
	 * Reads the keys "pageContext", "cfcReference" and "importList"; the casts fail if a value has
	 * another type, and a missing key passes null on.
	 */
	public Invokable getProxy(String alias, Map props) throws Throwable {

		NeoPageContext pCtx = (NeoPageContext) props.get("pageContext");
		TemplateProxy cfcReference = (TemplateProxy) props.get("cfcReference");
		String imports = (String) props.get("importList");
		return getProxy(alias, pCtx, imports,
				cfcReference);
	}

	/**
	 * The full name and metadata are stored as given, and the getters return those same
	 * references.
	 */
	public static class MetaInfo {
		Map metadata;
		String fullyClassifiedName;

		public MetaInfo(String name, Map metadata) {
			this.fullyClassifiedName = name;
			this.metadata = metadata;
		}

		public String getFullyClassifiedName() {
			return fullyClassifiedName;
		}

		public Map getMetadata() {
			return metadata;
		}
	}
}

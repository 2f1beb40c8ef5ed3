// Stand-in for the host runtime's component loader: a dotted name a.b.C is the file a/b/C.cfc
// under the page context's folder, else under an entry of the import list (pkg.* or pkg.C).
package coldfusion.runtime;

import coldfusion.cfc.ComponentProxyFactory;

import java.io.File;
import java.io.IOException;

public class TemplateProxyFactory {

    /** Returns the component's file and its full dotted name. */
    public static Object[] getTemplateFileHelper(String alias, NeoPageContext pCtx, String imports) {
        File root = pCtx.getComponentRoot();
        File file = componentFile(root, alias);
        if (file.isFile()) {
            return new Object[]{file, alias};
        }
        if (imports != null) {
            String shortName = alias.substring(alias.lastIndexOf('.') + 1);
            for (String entry : imports.split(",")) {
                entry = entry.trim();
                String fullName = null;
                if (entry.endsWith(".*")) {
                    fullName = entry.substring(0, entry.length() - 1) + alias;
                } else if (entry.equalsIgnoreCase(alias) || entry.endsWith("." + shortName)) {
                    fullName = entry;
                }
                if (fullName != null && componentFile(root, fullName).isFile()) {
                    return new Object[]{componentFile(root, fullName), fullName};
                }
            }
        }
        throw new IllegalArgumentException("Could not find the component or interface " + alias + ".");
    }

    private static File componentFile(File root, String dottedName) {
        return new File(root, dottedName.replace('.', File.separatorChar) + ".cfc");
    }

    public static ComponentProxyFactory.MetaInfo getMetaInfo(NeoPageContext pCtx, File file, String fullName) throws IOException {
        return new ComponentProxyFactory.MetaInfo(fullName, new TemplateProxy.Page(file, fullName).metadata());
    }

    public static TemplateProxy resolveName(TemplateProxy cfcReference, NeoPageContext pCtx, File file, String fullName,
            boolean isComponent, Object thisScope, Object parent, boolean initializeThisScope) throws IOException {
        return new TemplateProxy(new TemplateProxy.Page(file, fullName), pCtx);
    }

    public static TemplateProxy resolveNameForDuplicate(TemplateProxy cfcReference, NeoPageContext pCtx) {
        return new TemplateProxy(new TemplateProxy.Page(cfcReference.page), pCtx);
    }
}

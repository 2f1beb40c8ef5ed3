// Stand-in for the host runtime's component helpers.
package coldfusion.runtime.util;

import coldfusion.runtime.TemplateProxy;

public class TemplateProxyUtil {
    public static boolean isAbstractComponent(TemplateProxy.Page page) {
        return page.isAbstract();
    }
}

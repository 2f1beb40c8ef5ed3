// Stand-in for the host runtime's page context: here it holds only the folder that components
// are looked up in.
package coldfusion.runtime;

import java.io.File;

public class NeoPageContext {
    private final File componentRoot;

    public NeoPageContext(File componentRoot) {
        this.componentRoot = componentRoot;
    }

    public File getComponentRoot() {
        return componentRoot;
    }
}

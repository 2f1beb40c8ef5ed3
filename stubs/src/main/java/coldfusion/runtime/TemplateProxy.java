// Stand-in for the host runtime's component proxy. The component file is read as plain text
// (its kind, what it implements, the functions it declares); no script is run, so calling a
// component's functions, the host's script engine, is not here.
package coldfusion.runtime;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.jsp.PageContext;

public class TemplateProxy implements Invokable {
    public Page page;
    private final NeoPageContext pageContext;

    TemplateProxy(Page page, NeoPageContext pageContext) {
        this.page = page;
        this.pageContext = pageContext;
    }

    public boolean isInterface() {
        return page.isInterface();
    }

    public void verifyInterfacesImpl(NeoPageContext pCtx) throws IOException {
        for (Page iface : page.interfaces(pCtx)) {
            for (Object name : iface.functions.keySet()) {
                if (!(Boolean) iface.functions.get(name) && !page.functions.containsKey(name)) {
                    throw new IllegalStateException("Component " + page.fullName + " does not implement function "
                            + name + " of interface " + iface.fullName + ".");
                }
            }
        }
    }

    public boolean needDefaultMethodResolution() throws IOException {
        return !missingDefaultFunctions().isEmpty();
    }

    public void resolveDefaultInterfaceMethods() throws IOException {
        for (String name : missingDefaultFunctions()) {
            page.functions.put(name, Boolean.TRUE);
        }
    }

    private List<String> missingDefaultFunctions() throws IOException {
        List<String> missing = new ArrayList<>();
        for (Page iface : page.interfaces(pageContext)) {
            for (Object name : iface.functions.keySet()) {
                if ((Boolean) iface.functions.get(name) && !page.functions.containsKey(name)) {
                    missing.add((String) name);
                }
            }
        }
        return missing;
    }

    @Override
    public Object invoke(String methodName, Object[] args, PageContext pageContext) {
        throw new UnsupportedOperationException("Calling " + page.fullName + "." + methodName + " needs the host's script engine.");
    }

    /** A component or interface as read from its file. */
    public static class Page {
        private static final Pattern FUNCTION = Pattern.compile("function\\s+(\\w+)\\s*\\([^)]*\\)[^{;]*([{;])");
        private static final Pattern IMPLEMENTS = Pattern.compile("implements\\s*=\\s*\"([^\"]*)\"");

        final File file;
        final String fullName;
        final boolean isInterface;
        final boolean isAbstract;
        final List<String> implementsList = new ArrayList<>();
        /** Function name to whether it has a body. */
        final Struct functions = new Struct();

        Page(File file, String fullName) throws IOException {
            this.file = file;
            this.fullName = fullName;
            String text = Files.readString(file.toPath());
            int brace = text.indexOf('{');
            String header = brace < 0 ? text : text.substring(0, brace);
            isInterface = Pattern.compile("\\binterface\\b").matcher(header).find();
            isAbstract = Pattern.compile("\\babstract\\s+component\\b").matcher(header).find();
            Matcher implemented = IMPLEMENTS.matcher(header);
            if (implemented.find()) {
                for (String name : implemented.group(1).split(",")) {
                    implementsList.add(name.trim());
                }
            }
            Matcher function = FUNCTION.matcher(brace < 0 ? "" : text.substring(brace));
            while (function.find()) {
                functions.put(function.group(1), "{".equals(function.group(2)));
            }
        }

        Page(Page other) {
            this.file = other.file;
            this.fullName = other.fullName;
            this.isInterface = other.isInterface;
            this.isAbstract = other.isAbstract;
            this.implementsList.addAll(other.implementsList);
            this.functions.putAll(other.functions);
        }

        public boolean isAbstract() {
            return isAbstract;
        }

        public boolean isInterface() {
            return isInterface;
        }

        List<Page> interfaces(NeoPageContext pCtx) throws IOException {
            List<Page> interfaces = new ArrayList<>();
            for (String name : implementsList) {
                Object[] found = TemplateProxyFactory.getTemplateFileHelper(name, pCtx, null);
                interfaces.add(new Page((File) found[0], (String) found[1]));
            }
            return interfaces;
        }

        Struct metadata() {
            Struct metadata = new Struct();
            metadata.put("name", fullName.substring(fullName.lastIndexOf('.') + 1));
            metadata.put("fullname", fullName);
            metadata.put("path", file.getAbsolutePath());
            metadata.put("type", isInterface ? "interface" : "component");
            metadata.put("abstract", isAbstract);
            metadata.put("implements", new ArrayList<>(implementsList));
            metadata.put("functions", new ArrayList<>(functions.keySet()));
            return metadata;
        }
    }
}

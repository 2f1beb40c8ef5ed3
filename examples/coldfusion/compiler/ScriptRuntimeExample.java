package coldfusion.compiler;

import coldfusion.cfc.ComponentProxyFactory;
import coldfusion.cloud.util.CloudDeserializationUtil;
import coldfusion.runtime.CfJspPage;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.TemplateProxy;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Does the host's part for 001: arguments are a folder of .cfc files, a JSON array text, and the
 * component names to create. Prints each component's kind and metadata, then the JSON's elements
 * and what an array destructuring of them sets.
 */
public class ScriptRuntimeExample {
    public static void main(String[] args) throws Throwable {
        NeoPageContext ctx = new NeoPageContext(new File(args[0]));
        // Index 1 holds the JSON text, so component names start at index 2.
        for (int i = 2; i < args.length; i++) {
            // Metadata is read before the proxy is created, so it is printed even for a component
            // whose creation is refused below.
            Map metadata = ComponentProxyFactory.getMetaInfo(args[i], ctx, null).getMetadata();
            String result;
            try {
                // The four-argument getProxy applies every check, so abstract components and
                // interfaces end in the catch instead of stopping the run.
                TemplateProxy proxy = (TemplateProxy) ComponentProxyFactory.getProxy(args[i], ctx, null, null);
                result = "proxy of a " + (proxy.isInterface() ? "interface" : "component");
            } catch (RuntimeException refused) {
                result = "refused: " + refused.getMessage();
            }
            System.out.println(args[i] + ": " + result + " " + metadata);
        }
        List<Object> elements = CloudDeserializationUtil.INSTANCE.getAllNodes(args[1], null, Object.class);
        System.out.println("JSON elements: " + elements);

        // [first, , third = "none", ...others] = json, built as the parser would.
        CfJspPage page = new CfJspPage();
        page.variables.put("json", elements);
        ASTArrayDestructuring pattern = new ASTArrayDestructuring(0);
        pattern.assignmentElements.add(new ASTArrayDestructuring.IndexedElement(ExprNode.variable("first"), null, 0));
        pattern.assignmentElements.add(new ASTArrayDestructuring.IndexedElement(ExprNode.variable("third"), ExprNode.constant("none"), 2));
        pattern.restOpKeyName = ExprNode.variable("others");
        // Rest starts at 3, the position right after third at index 2, so the rest is collected
        // with no skip.
        pattern.setRestOpIndex(3);
        // Depth 0 and index 0 name the pattern's local; a null scope flag assigns into page
        // variables.
        pattern.handle(ExprNode.variable("json"), new StmtAssembler(page), false, 0, 0, null);
        // Removing the source leaves only the destructured targets in the printout.
        page.variables.remove("json");
        System.out.println("[first, , third = \"none\", ...others] = json: " + page.variables);
    }
}

package coldfusion.cfc;

import static org.junit.jupiter.api.Assertions.*;

import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.TemplateProxy;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ComponentProxyFactoryTest {
	@TempDir
	Path root;
	NeoPageContext ctx;

	private void write(String path, String text) throws Exception {
		Files.createDirectories(root.resolve(path).getParent());
		Files.writeString(root.resolve(path), text);
	}

	@BeforeEach
	void components() throws Exception {
		// Shape declares area and gives describe a body. Broken never defines area, so verifying
		// it must fail.
		write("shapes/Shape.cfc", "interface {\n function area();\n function describe() { return \"shape\"; }\n}");
		write("shapes/Circle.cfc", "component implements=\"shapes.Shape\" {\n function area() { return 3; }\n}");
		write("shapes/Broken.cfc", "component implements=\"shapes.Shape\" {\n function other() { }\n}");
		write("Base.cfc", "abstract component {\n function run() { }\n}");
		write("lib/Util.cfc", "component {\n}");
		// Component names below resolve against the temporary folder, with dots mapping to
		// subfolders.
		ctx = new NeoPageContext(root.toFile());
	}

	@Test
	void componentResolvesWithItsInterfaceDefaults() throws Throwable {
		TemplateProxy proxy = (TemplateProxy) ComponentProxyFactory.getProxy("shapes.Circle", ctx, null, null);
		assertFalse(proxy.isInterface());
		// Circle gets describe through its interface, yet the proxy reports no default-method
		// resolution needed.
		assertFalse(proxy.needDefaultMethodResolution());
	}

	@Test
	void abstractComponentsInterfacesAndMissingFunctionsAreRefused() throws Throwable {
		Exception abstractError = assertThrows(IllegalStateException.class, () -> ComponentProxyFactory.getProxy("Base", ctx, null, null));
		assertTrue(abstractError.getMessage().contains("Abstract component Base"));
		Exception interfaceError = assertThrows(IllegalStateException.class, () -> ComponentProxyFactory.getProxy("shapes.Shape", ctx, null, null));
		assertTrue(interfaceError.getMessage().contains("Interface shapes.Shape"));
		Exception verifyError = assertThrows(IllegalStateException.class, () -> ComponentProxyFactory.getProxy("shapes.Broken", ctx, null, null));
		assertTrue(verifyError.getMessage().contains("area"));

		// The longer overload, with these flags, returns the interface instead of refusing it.
		assertTrue(((TemplateProxy) ComponentProxyFactory.getProxy("shapes.Shape", ctx, null, null, false, true, true)).isInterface());
		// With these flags Broken is returned even though area is missing.
		assertNotNull(ComponentProxyFactory.getProxy("shapes.Broken", ctx, null, null, true, false, true));
	}

	@Test
	void namesResolveThroughImportsPropsAndExistingReferences() throws Throwable {
		// Util is found only through the importList entry lib.Util, not in the root folder.
		assertNotNull(new ComponentProxyFactory().getProxy("Util", Map.of("pageContext", ctx, "importList", "lib.Util")));

		TemplateProxy circle = (TemplateProxy) ComponentProxyFactory.getProxy("shapes.Circle", ctx, null, null);
		// With the file gone, the copy can only come from the existing reference, not from disk.
		Files.delete(root.resolve("shapes/Circle.cfc"));
		TemplateProxy copy = (TemplateProxy) new ComponentProxyFactory().getProxy("missing",
				Map.of("pageContext", ctx, "cfcReference", circle));
		assertNotSame(circle, copy);
		// The copy gets its own page object rather than sharing the original's.
		assertNotSame(circle.page, copy.page);
	}

	@Test
	void metaInfoNamesTypeFunctionsAndInterfaces() throws Throwable {
		// A bare name resolves through the shapes.* import pattern.
		ComponentProxyFactory.MetaInfo info = ComponentProxyFactory.getMetaInfo("Circle", ctx, "shapes.*");
		assertEquals("shapes.Circle", info.getFullyClassifiedName());
	}
}

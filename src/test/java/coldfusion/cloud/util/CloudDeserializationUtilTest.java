/*
 * Exercises the shared CloudDeserializationUtil instance: writing beans as JSON text, parsing JSON
 * into nodes and typed lists, and converting between beans and script structs, both by the default
 * path and through Gson. Small nested helper types supply the inputs, and each check compares
 * exact converted values.
 */
package coldfusion.cloud.util;

import static org.junit.jupiter.api.Assertions.*;

import coldfusion.runtime.Struct;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CloudDeserializationUtilTest {
	static class Item {
		private String name;
		protected int count;
		LocalDate date;
	}

	static class Failing {
		public String getBoom() {
			throw new IllegalStateException("boom");
		}
	}

	static class Receipt {
		List<Map<String, String>> messages = List.of(Map.of("body", "{\"a\":1}"), Map.of("body", "plain"));
	}

	private final CloudDeserializationUtil util = CloudDeserializationUtil.INSTANCE;

	@Test
	void toJsonStringWritesIsoDatesAndLeavesOutNulls() {
		Item item = new Item();
		item.count = 2;
		item.date = LocalDate.of(2024, 1, 2);
		// Only non-null fields appear: name is null and left out, and the date is written in ISO
		// form.
		assertEquals("{\"count\":2,\"date\":\"2024-01-02\"}", util.toJsonString(item));
		// A getter that throws produces an empty string, not an exception.
		assertEquals("", util.toJsonString(new Failing()));
	}

	@Test
	void jsonTextAndNodesBecomeLists() {
		// Unparseable text gives a null node, and asking it for a list gives an empty list.
		assertNull(util.toJsonNode("{bad"));
		assertEquals(List.of(), util.getAllNodes("{bad", null, Integer.class));
		List<Integer> numbers = util.getAllNodes("[1, 2, \"x\", 4]", null, Integer.class);
		// Elements that cannot be read as the requested type are dropped, so "x" is skipped and 1,
		// 2, 4 remain.
		assertEquals(List.of(1, 2, 4), numbers);
		List<String> names = util.getAllNodes(util.toJsonNode("[{\"n\":\"a\"},{\"n\":\"b\"}]"), "n", String.class);
		assertEquals(List.of("a", "b"), names);
		assertEquals(List.of(), util.getAllNodes(util.toJsonNode("{}"), null, String.class));
	}

	@Test
	void beansAndStructsConvertBothWays() {
		Struct struct = new Struct();
		struct.put("name", "bolt");
		struct.put("count", 7);
		Item item = util.structToBean(struct, Item.class);
		assertEquals("bolt", item.name);
		assertEquals(7, item.count);

		Struct back = util.beanToStruct(item);
		// Reading NAME finds the value stored under name, so key case does not matter here.
		assertEquals("bolt", back.get("NAME"));
		assertEquals(7, back.get("count"));
	}

	@Test
	void gsonStructParsesJsonMessageBodies() {
		Struct receipt = util.beanToStructUsingGson(new Receipt());
		List messages = (List) receipt.get("messages");
		// A body holding JSON object text becomes a nested map, while a plain-text body stays a
		// string.
		assertEquals(1, ((Map) ((Map) messages.get(0)).get("body")).get("a"));
		assertEquals("plain", ((Map) messages.get(1)).get("body"));
		assertTrue(util.beanToStructUsingGson(LocalDate.of(2024, 1, 2)).isEmpty());
	}
}

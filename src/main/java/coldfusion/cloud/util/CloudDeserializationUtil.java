/*
 * JSON conversion helpers exposed through a single enum instance that share one Jackson
 * ObjectMapper, configured once in a static block. They turn beans into JSON text, parse text into
 * trees, pull typed lists out of JSON arrays, and convert between beans and Struct maps. Several
 * methods return an empty string, null, an empty list or an empty Struct on failure instead of
 * throwing. structToBean is the exception: it catches nothing.
 */
package coldfusion.cloud.util;

import coldfusion.runtime.JSONUtils;
import coldfusion.runtime.Struct;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public enum CloudDeserializationUtil {
	INSTANCE;
	/**
	 * All methods use this single mapper. Its settings are fixed before first use, so every call
	 * converts the same way.
	 */
	private static ObjectMapper mapper;

	static {
		mapper = new ObjectMapper();
		mapper.registerModule(new JavaTimeModule());
		mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
		// Fields of any visibility are read and written, so beans need no getters or setters to be
		// converted.
		mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
		mapper.configure(DeserializationFeature.FAIL_ON_NULL_FOR_PRIMITIVES, false);
		mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
	}

	/**
	 * Returns the empty string when serialization fails, so callers cannot tell a failure from a
	 * value that writes as empty.
	 */
	public String toJsonString(Object obj) {
		String json = "";
		try {
			json = mapper.writeValueAsString(obj);
			return json;
		} catch (JsonProcessingException e) {

		}
		return json;
	}

	/**
	 * With a key, each array element's child under that key is converted to cl. Without one, the
	 * whole element is converted.
	 */
	public <T> List<T> getAllNodes(JsonNode rootNode, String key, Class cl) {
		JsonNode nodes = rootNode;
		List<T> nodeList = new ArrayList<>();
		// Iterates array elements until get(i) returns null; a null, non-array or empty node yields
		// an empty list.
		for (int i = 0; nodes != null && nodes.get(i) != null; i++) {
			try {
				if (key != null) {
					nodeList.add((T) mapper.treeToValue(nodes.get(i).get(key), cl));
				} else {
					nodeList.add((T) mapper.treeToValue(nodes.get(i), cl));
				}
			} catch (JsonProcessingException e) {
				// A failing element is only printed and skipped, and later elements are still
				// converted, so the list can be shorter than the array.
				e.printStackTrace();
			}
		}

		return nodeList;
	}

	/**
	 * Same as the tree version, after parsing jsonString with toJsonNode.
	 */
	public <T> List<T> getAllNodes(String jsonString, String key, Class cl) {
		JsonNode nodes = toJsonNode(jsonString);
		List<T> nodeList = new ArrayList<>();
		// toJsonNode returns null on unparsable input, which yields an empty list.
		for (int i = 0; nodes != null && nodes.get(i) != null; i++) {
			try {
				if (key != null) {
					nodeList.add((T) mapper.treeToValue(nodes.get(i).get(key), cl));
				} else {
					nodeList.add((T) mapper.treeToValue(nodes.get(i), cl));
				}
			} catch (JsonProcessingException e) {
				e.printStackTrace();
			}
		}

		return nodeList;
	}

	/**
	 * Returns null when parsing fails with a parse, mapping or other I/O error.
	 */
	public JsonNode toJsonNode(String jsonString) {
		JsonNode nodes = null;
		try {
			nodes = mapper.readValue(jsonString, JsonNode.class);
		} catch (JsonParseException | JsonMappingException e) {

		} catch (IOException e) {

		}

		return nodes;
	}

	/**
	 * convertValue reports conversion problems as unchecked IllegalArgumentException, and they
	 * reach the caller because nothing is caught here.
	 */
	public <T> T structToBean(Struct map, Class<T> cl) {
		return mapper.convertValue(map, cl);

	}

	/**
	 * Round-trips the bean through a JSON string and parses that into a Struct. A serialization
	 * failure gives an empty Struct.
	 */
	public Struct beanToStruct(Object bean) {
		try {
			return (Struct) JSONUtils.deserializeJSON(mapper.writeValueAsString(bean));
		} catch (JsonProcessingException e) {
			return new Struct();
		}
	}

	/**
	 * Uses the Gson-based helper for the JSON text and passes its response post-processing over
	 * the Struct. Any exception at all yields an empty Struct.
	 */
	public Struct beanToStructUsingGson(Object bean) {
		try {
			Struct struct = (Struct) JSONUtils.deserializeJSON(GsonDeserializationUtil.INSTANCE.toJsonString(bean), false, true, true);
			GsonDeserializationUtil.INSTANCE.updateMessageResponse(struct);
			return struct;
		} catch (Exception e) {
			return new Struct();
		}
	}

}

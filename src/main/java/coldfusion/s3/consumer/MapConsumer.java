package coldfusion.s3.consumer;

import coldfusion.cloud.exception.ValidationException;
import coldfusion.runtime.Cast;
import coldfusion.runtime.Struct;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import software.amazon.awssdk.core.SdkField;
import software.amazon.awssdk.core.SdkPojo;
import software.amazon.awssdk.core.util.SdkAutoConstructList;
import software.amazon.awssdk.core.util.SdkAutoConstructMap;
import software.amazon.awssdk.utils.builder.SdkBuilder;

/**
 * Fills a request from a script's struct, its keys matched case-insensitively. On an SDK builder a
 * key is the SDK member name (bucket, key, versionId, contentType, metadata, ...); on a request
 * holder it is the holder's own field, and every SDK builder the holder carries is filled from the
 * same struct, so the fields shared by all requests of a kind are filled here alone. A nested
 * struct becomes the SDK model it stands for, and a value that cannot be converted is a
 * ValidationException naming its key.
 */
public class MapConsumer<T> implements BiConsumer<T, Map> {

    @Override
    public void accept(T target, Map map) {
        fill(target, map);
    }

    /**
     * Only fields declared on the holder's own class are seen; inherited fields are not filled.
     */
    static void fill(Object target, Map map) {
        try {
            if (target instanceof SdkBuilder) {
                for (Object entry : map.entrySet()) {
                    fillMember(target, ((Map.Entry) entry).getKey().toString(), ((Map.Entry) entry).getValue());
                }
                return;
            }
            for (Field field : target.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                // The builder gets the whole struct, holder keys included; keys it has no member
                // for are ignored. The field must not be null, or filling it throws.
                if (SdkBuilder.class.isAssignableFrom(field.getType())) {
                    fill(field.get(target), map);
                }
                for (Object entry : map.entrySet()) {
                    String key = ((Map.Entry) entry).getKey().toString();
                    if (field.getName().equalsIgnoreCase(key)) {
                        field.set(target, convert(((Map.Entry) entry).getValue(), field.getGenericType(), key));
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            // Reflection failures are not bad input, so they surface as IllegalStateException
            // rather than ValidationException.
            throw new IllegalStateException(e);
        }
    }

    /** Sets the builder member named by the key; a key that names no member is left alone. */
    private static void fillMember(Object builder, String key, Object value) throws ReflectiveOperationException {
        // SDK setters are overloaded (a model and a Consumer, a String and an enum). The first
        // overload whose type converts wins; an error is thrown only if none did.
        ValidationException failure = null;
        for (Method method : builder.getClass().getMethods()) {
            if (!method.getName().equalsIgnoreCase(key) || method.getParameterCount() != 1) {
                continue;
            }
            Class<?> type = method.getParameterTypes()[0];
            // A member with both a String and an enum setter is set through the String one.
            if (type.isArray() || type.isEnum() || Consumer.class.isAssignableFrom(type)) {
                continue;
            }
            Object converted;
            try {
                converted = convert(value, method.getGenericParameterTypes()[0], key);
            } catch (ValidationException e) {
                failure = e;
                continue;
            }
            method.setAccessible(true);
            method.invoke(builder, converted);
            return;
        }
        if (failure != null) {
            throw failure;
        }
    }

    private static Object convert(Object value, Type type, String key) {
        // Null passes through, so a key with a null value sets the member to null.
        if (value == null) {
            return null;
        }
        try {
            if (type instanceof ParameterizedType) {
                Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
                // Map keys become strings; every other parameterized type is treated as a
                // collection and becomes a list.
                if (Map.class.isAssignableFrom((Class<?>) ((ParameterizedType) type).getRawType())) {
                    Map<String, Object> map = new LinkedHashMap<>();
                    for (Object entry : ((Map) value).entrySet()) {
                        map.put(((Map.Entry) entry).getKey().toString(), convert(((Map.Entry) entry).getValue(), arguments[1], key));
                    }
                    return map;
                }
                List<Object> list = new ArrayList<>();
                for (Object element : (Collection) value) {
                    list.add(convert(element, arguments[0], key));
                }
                return list;
            }
            Class<?> type1 = (Class<?>) type;
            if (type1 == String.class) {
                return Cast._String(value);
            } else if (type1 == Boolean.class || type1 == boolean.class) {
                return Cast._boolean(value);
            } else if (type1 == Integer.class || type1 == int.class) {
                // Numbers are truncated, so 3.9 gives 3, and a Long beyond int range wraps; text
                // is trimmed, so " 42 " gives 42.
                return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString().trim());
            } else if (type1 == Long.class || type1 == long.class) {
                return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString().trim());
            } else if (type1 == Instant.class) {
                // Text must be ISO-8601 instant text; anything else ends in the validation error.
                return value instanceof Date ? ((Date) value).toInstant() : Instant.parse(value.toString());
            } else if (type1 == Duration.class) {
                // Seconds: 3600 gives one hour.
                return Duration.ofSeconds((Long) convert(value, Long.class, key));
            } else if (type1.isInstance(value)) {
                return value;
            } else if (value instanceof Map && SdkPojo.class.isAssignableFrom(type1)) {
                // A nested struct builds its model through the model's static builder(), filled by
                // the same rules, to any depth.
                SdkBuilder builder = (SdkBuilder) type1.getMethod("builder").invoke(null);
                fill(builder, (Map) value);
                return builder.build();
            }
        } catch (ValidationException e) {
            // A nested error is rethrown as it is, so the message names the innermost key.
            throw e;
        } catch (Exception e) {
            // falls through to the validation error below
        }
        // Also reached when no branch matched, such as text given for a model type.
        throw invalid(key);
    }

    private static ValidationException invalid(String key) {
        return new ValidationException("The value of " + key + " is not valid.");
    }

    /**
     * An SDK model as script values: a struct of its members that are set, named as its getters
     * are, with nested models, lists and maps converted the same way and dates as ISO text.
     */
    static Object toScriptValue(Object value) {
        if (value instanceof SdkPojo) {
            Struct struct = new Struct();
            for (SdkField<?> field : ((SdkPojo) value).sdkFields()) {
                Object member = field.getValueOrDefault(value);
                // Auto-construct lists and maps mark an unset collection; skipping them keeps
                // unset members out of the struct.
                if (member != null && !(member instanceof SdkAutoConstructList) && !(member instanceof SdkAutoConstructMap)) {
                    // Keys take the getter's spelling: member VersionId becomes versionId.
                    struct.put(getterName(value.getClass(), field.memberName()), toScriptValue(member));
                }
            }
            return struct;
        } else if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object element : (List) value) {
                list.add(toScriptValue(element));
            }
            return list;
        } else if (value instanceof Map) {
            Struct struct = new Struct();
            ((Map<?, ?>) value).forEach((k, v) -> struct.put(k, toScriptValue(v)));
            return struct;
        }
        // Instants become ISO text; strings, numbers, booleans and enums pass through as they are.
        return value instanceof Instant ? value.toString() : value;
    }

    private static String getterName(Class<?> modelClass, String memberName) {
        for (Method method : modelClass.getMethods()) {
            if (method.getParameterCount() == 0 && method.getName().equalsIgnoreCase(memberName)) {
                return method.getName();
            }
        }
        // With no matching getter, the SDK member name is kept as it is.
        return memberName;
    }
}

/*
 * Wraps one shared Jackson ObjectMapper to turn JSON text into Java objects, including
 * parameterised types such as a list of some class, and to turn objects back into JSON. Each read
 * method first disables failing on unknown properties, so extra JSON fields are ignored. fromJson,
 * fromJsonWithParams and toJson swallow errors and return null, while readJson,
 * readJsonWithParams, fromJsonTypeRef and toJsonOrThrow let the exception reach the caller. The
 * two parameterised readers build their target type through buildJavaType.
 */
package com.prilaren.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class JsonUtil {
    /**
     * One mapper shared by every method; each read sets the unknown-property option again before
     * parsing.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    /**
     * Returns null both for JSON that cannot be parsed or mapped and for the JSON literal null.
     */
    public static <T> T fromJson(String jsonStr, Class<T> clazz) {
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);//当遇到未知属性时,是否抛出异常
        try {
            return mapper.readValue(jsonStr, clazz);
        } catch (Exception e) {
            e.toString();
        }
        return null;
    }

    /**
     * @param type1   容器
     * @param type2   泛型
     */
    public static <T> T fromJsonWithParams(String jsonStr, Class<?> type1, Class<?>... type2) {
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);//当遇到未知属性时,是否抛出异常
        JavaType javaType = buildJavaType(type1, type2);
        try {
            return mapper.readValue(jsonStr, javaType);
        } catch (Exception e) {
            e.toString();
        }
        return null;
    }

    /**
     * Builds type1 parameterised by type2: (List.class, String.class) gives List<String>, and
     * (Map.class, String.class, Integer.class) gives Map<String, Integer>. The number of type2
     * classes must match type1's type parameters.
     */
    public static JavaType buildJavaType(Class<?> type1, Class<?>... type2) {
        return mapper.getTypeFactory().constructParametricType(type1, type2);
    }

    public static <T> T fromJsonTypeRef(String jsonStr, TypeReference<T> typeReference) throws IOException {
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return mapper.readValue(jsonStr, typeReference);
    }

    public static <T> T readJson(String jsonStr, Class<T> clazz) throws IOException {
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return mapper.readValue(jsonStr, clazz);
    }

    public static <T> T readJsonWithParams(String jsonStr, Class<?> type1, Class<?>... type2) throws IOException {
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        JavaType javaType = buildJavaType(type1, type2);
        return mapper.readValue(jsonStr, javaType);
    }

    /**
     * Returns null only when serialisation fails; a null object becomes the text null.
     */
    public static String toJson(Object o) {
        try {
            return mapper.writeValueAsString(o);
        } catch (JsonProcessingException e) {
            e.toString();
            return null;
        }
    }

    public static String toJsonOrThrow(Object o) throws JsonProcessingException {
        return mapper.writeValueAsString(o);
    }
}

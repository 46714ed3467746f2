/*
 * Converts between JSON and Java objects through one shared Jackson ObjectMapper. Every read
 * method first turns off FAIL_ON_UNKNOWN_PROPERTIES, so JSON fields the target type lacks are
 * skipped. fromJson and fromJsonParametric return null on any failure, while fromJsonType and the
 * OrThrow variants pass the IOException to the caller. toJson returns null on a
 * JsonProcessingException.
 */
package com.prilaren.vavcomposition.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class JsonUtil {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static <T> T fromJson(String json, Class<T> clazz) {
        // Set on each call because the mapper is shared; it only affects reading, so the write
        // methods leave it alone.
        MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            return MAPPER.readValue(json, clazz);
        } catch (Exception e) {
            String msg = e.toString() + "\n" + json;
        }
        return null;
    }

    public static <T> T fromJsonParametric(String json, Class<?> parametric, Class<?>... parameterClass) {
        MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        JavaType javaType = parametricType(parametric, parameterClass);
        try {
            // Null also comes back when the JSON text is the literal null.
            return MAPPER.readValue(json, javaType);
        } catch (Exception e) {
            String msg = e.toString() + "\n" + json;
        }
        return null;
    }

    public static JavaType parametricType(Class<?> clazz, Class<?>... parameterClass) {
        // Builds a generic type that a plain Class cannot express, e.g. (Map.class, String.class,
        // Integer.class) gives Map<String, Integer>.
        return MAPPER.getTypeFactory().constructParametricType(clazz, parameterClass);
    }

    public static <T> T fromJsonType(String json, TypeReference<T> typeReference) throws IOException {
        MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return MAPPER.readValue(json, typeReference);
    }

    public static <T> T parseOrThrow(String json, Class<T> clazz) throws IOException {
        MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return MAPPER.readValue(json, clazz);
    }

    public static <T> T parseParametricOrThrow(String json, Class<?> parametric, Class<?>... parameterClass) throws IOException {
        MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        JavaType javaType = parametricType(parametric, parameterClass);
        return MAPPER.readValue(json, javaType);
    }

    public static String toJson(Object o) {
        try {
            return MAPPER.writeValueAsString(o);
        } catch (JsonProcessingException e) {
            e.toString();
            return null;
        }
    }

    public static String toJsonOrThrow(Object o) throws JsonProcessingException {
        return MAPPER.writeValueAsString(o);
    }
}

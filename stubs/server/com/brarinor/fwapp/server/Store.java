/*
 * Store of the backend stand-in (see BackendServer): the records of backend-data.json, one list per
 * kind ("cities", "houses", "articles" ...), read into memory fresh for each server. Handlers read,
 * filter and page them, and may add or change records while the server runs; the file stays as is.
 */
package com.brarinor.fwapp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

final class Store {

    /** System property that names another data file. */
    static final String DATA_PROPERTY = "fwapp.backendData";
    static final String DEFAULT_FILE = "stubs/server/backend-data.json";

    private final JsonObject root;

    private Store(JsonObject root) {
        this.root = root;
    }

    /** Reads the file named by -Dfwapp.backendData, else stubs/server/backend-data.json, else the class path copy. */
    static Store load() throws IOException {
        String name = System.getProperty(DATA_PROPERTY, DEFAULT_FILE);
        File file = new File(name);
        if (file.isFile()) {
            try (Reader r = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                return new Store(JsonParser.parseReader(r).getAsJsonObject());
            }
        }
        InputStream in = Store.class.getResourceAsStream("/backend-data.json");
        if (in == null) {
            throw new IOException("backend data file not found: " + file.getAbsolutePath());
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(r).getAsJsonObject());
        }
    }

    /** The records of a kind, in file order (a snapshot; the records themselves are live). */
    synchronized List<JsonObject> all(String kind) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        JsonElement a = root.get(kind);
        if (a != null && a.isJsonArray()) {
            for (JsonElement e : a.getAsJsonArray()) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    List<JsonObject> where(String kind, Predicate<JsonObject> test) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject o : all(kind)) {
            if (test.test(o)) {
                list.add(o);
            }
        }
        return list;
    }

    /** First record of the kind whose key has the value (compared as text), or null. */
    JsonObject find(String kind, String key, String value) {
        for (JsonObject o : all(kind)) {
            if (str(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    synchronized void add(String kind, JsonObject record) {
        JsonElement a = root.get(kind);
        if (a == null || !a.isJsonArray()) {
            a = new JsonArray();
            root.add(kind, a);
        }
        a.getAsJsonArray().add(record);
    }

    synchronized boolean remove(String kind, JsonObject record) {
        JsonElement a = root.get(kind);
        return a != null && a.isJsonArray() && a.getAsJsonArray().remove(record);
    }

    // ---- reading fields ----

    /** The field as text; "" when absent or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String key) {
        try {
            return (int) Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double dbl(String text, double fallback) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static boolean bool(JsonObject o, String key) {
        return "true".equals(str(o, key));
    }

    /** Page n (from 1) of the list, size rows a page. */
    static <T> List<T> page(List<T> list, int page, int size) {
        if (size <= 0) {
            size = 10;
        }
        int from = (Math.max(page, 1) - 1) * size;
        if (from >= list.size()) {
            return Collections.emptyList();
        }
        return list.subList(from, Math.min(list.size(), from + size));
    }

    /** True when the city named (with or without 市) is the record's city. */
    static boolean sameCity(String recordCity, String asked) {
        String a = recordCity.replace("市", "").trim();
        String b = asked.replace("市", "").trim();
        return !a.isEmpty() && a.equals(b);
    }
}

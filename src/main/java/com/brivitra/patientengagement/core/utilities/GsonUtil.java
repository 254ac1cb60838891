/*
 * Provides one shared Gson built with default settings, returned by both getters. The nested
 * factory handles parameterized Map types only. It writes them as JSON arrays of Key/Value objects
 * and reads them back, using the adapters Gson has for the map's key and value types. It affects
 * only a Gson it is registered on; the shared one is built without it.
 */
package com.brivitra.patientengagement.core.utilities;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/** The Gson setup the library reads and writes its JSON with. */
public final class GsonUtil {
    private static final Gson GSON = new GsonBuilder().create();

    private GsonUtil() {
    }

    public static Gson getGson() {
        return GSON;
    }

    /** A Gson for reading or writing this class (the shared one; kept per class for callers). */
    public static Gson getGson(Class<?> forClass) {
        // The class argument is not read; every caller gets the same instance.
        return GSON;
    }

    /**
     * Reads a JSON list of {"Key": ..., "Value": ...} entries into a map and writes the map back
     * the same way; used for maps whose keys are objects.
     */
    public static class ListToMapAdapter implements TypeAdapterFactory {
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            Type type = typeToken.getType();
            // Returning null lets Gson try its other factories, so raw Maps and non-Map types are
            // left alone.
            if (!(type instanceof ParameterizedType) || !Map.class.isAssignableFrom(typeToken.getRawType())) {
                return null;
            }
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            // For example, Map<Date, String> uses Gson's Date adapter for keys and its String
            // adapter for values.
            TypeAdapter keyAdapter = gson.getAdapter(TypeToken.get(args[0]));
            TypeAdapter valueAdapter = gson.getAdapter(TypeToken.get(args[1]));
            return (TypeAdapter<T>) new TypeAdapter<Map>() {
                @Override
                public void write(JsonWriter out, Map map) throws IOException {
                    if (map == null) {
                        out.nullValue();
                        return;
                    }
                    out.beginArray();
                    for (Object entryObject : map.entrySet()) {
                        Map.Entry entry = (Map.Entry) entryObject;
                        out.beginObject();
                        out.name("Key");
                        keyAdapter.write(out, entry.getKey());
                        out.name("Value");
                        valueAdapter.write(out, entry.getValue());
                        out.endObject();
                    }
                    out.endArray();
                }

                @Override
                public Map read(JsonReader in) throws IOException {
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        return null;
                    }
                    // Always a LinkedHashMap, whatever Map type was declared, so the array order
                    // is kept.
                    Map map = new LinkedHashMap();
                    in.beginArray();
                    while (in.hasNext()) {
                        // Reset for each entry, so an object without Key or Value puts a null key
                        // or value.
                        Object key = null;
                        Object value = null;
                        in.beginObject();
                        while (in.hasNext()) {
                            String name = in.nextName();
                            // Field names match ignoring case; any other field is skipped.
                            if ("Key".equalsIgnoreCase(name)) {
                                key = keyAdapter.read(in);
                            } else if ("Value".equalsIgnoreCase(name)) {
                                value = valueAdapter.read(in);
                            } else {
                                in.skipValue();
                            }
                        }
                        in.endObject();
                        // A repeated key replaces the earlier entry's value.
                        map.put(key, value);
                    }
                    in.endArray();
                    return map;
                }
            };
        }
    }
}

/*
 * Builds the Gson instance used for JSON mapping. UPPER_CAMEL_CASE naming maps a Java field such
 * as userName to the JSON key UserName. Dates are written and read through Utils, so a Date
 * travels as text of the form "/Date(1500000000000)/" rather than in Gson's default format.
 */
package com.garmeria.esupcommon;

import android.support.annotation.NonNull;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

public class GsonFactory {

    @NonNull
    public static Gson createGson() {
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
                    @Override
                    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
                        return serializeDate(src, typeOfSrc, context);
                    }

                    public JsonElement serializeDate(Date src, Type typeOfSrc, JsonSerializationContext context) {
                        // A null date produces no JSON element instead of a formatted string.
                        return src == null ? null : new JsonPrimitive(Utils.formatDate(src));
                    }
                })
                .registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                    @Override
                    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                        return deserializeDate(json, typeOfT, context);
                    }

                    public Date deserializeDate(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                        // Utils.parseDate returns null for text it cannot read, so a malformed
                        // date becomes a null field rather than a failed parse.
                        return json == null ? null : Utils.parseDate(json.getAsString());
                    }
                })
                .create();
    }

}

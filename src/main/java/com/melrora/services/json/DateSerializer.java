/*
 * Gson serializer that writes a Date as the string /Date(millis+0000)/, the shape DateDeserializer
 * reads, always with a zero offset.
 */
package com.melrora.services.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

public class DateSerializer implements JsonSerializer<Date> {
    
    public JsonElement serialize(Date value, Type type, JsonSerializationContext context) {
        return context.serialize(String.format("/Date(%d+0000)/", value.getTime()));
    }
}

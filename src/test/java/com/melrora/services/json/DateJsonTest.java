/*
 * Checks the Date adapters registered on Gson: a Date is written as a JSON string holding its
 * epoch milliseconds with a +0000 offset and reads back to an equal Date, while a plain ISO-style
 * string fails with JsonParseException.
 */
package com.melrora.services.json;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import org.junit.Test;

import java.util.Date;

public class DateJsonTest {
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new DateSerializer())
            .registerTypeAdapter(Date.class, new DateDeserializer())
            .create();

    @Test
    public void dateRoundTrips() {
        // The trailing 123 milliseconds reappear unrounded in the expected JSON, so the written
        // form keeps full millisecond precision.
        Date date = new Date(1797498000123L);
        String json = gson.toJson(date);
        assertEquals("\"/Date(1797498000123+0000)/\"", json);
        assertEquals(date, gson.fromJson(json, Date.class));
        // An offset leaves the instant as it is.
        assertEquals(date, gson.fromJson("\"/Date(1797498000123+0300)/\"", Date.class));
    }

    @Test(expected = JsonParseException.class)
    public void malformedDateIsRejected() {
        gson.fromJson("\"2026-12-17T09:00:00\"", Date.class);
    }
}

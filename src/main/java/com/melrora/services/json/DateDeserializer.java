/*
 * Gson deserializer that turns strings shaped like /Date(millis+hhmm)/ into a java.util.Date. Any
 * other string raises JsonParseException. The millisecond count sets the instant, and the offset
 * builds a GMT±hh:mm zone for the calendar.
 */
package com.melrora.services.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateDeserializer implements JsonDeserializer<Date> {

    /**
     * Group 1 is the millisecond count, optionally led by sign characters. Groups 2 and 3 are the
     * signed two-digit offset hours and the two-digit offset minutes.
     */
    private static Pattern datePattern = Pattern.compile("\\/Date\\(([+,-]*\\d+)([+,-]\\d{2})(\\d{2})\\)\\/");
    
    @Override
    public Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        
        String dateValue = json.getAsString();
        Matcher matcher = datePattern.matcher(dateValue);
        
        if (!matcher.matches())
            throw new JsonParseException("Unable to parse date: " + dateValue);
        
        String millis = matcher.group(1);
        String offsetHours = matcher.group(2);
        String offsetMins = matcher.group(3);
        
        // For "/Date(1500000000000+0530)/" this yields "GMT+05:30".
        String timeZone = "GMT" + offsetHours + ":" + offsetMins;
        
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        calendar.setTimeInMillis(Long.parseLong(millis));
        // Changing the zone keeps the instant, so getTime returns the parsed milliseconds.
        calendar.setTimeZone(TimeZone.getTimeZone(timeZone));
        
        return calendar.getTime();
    }
}

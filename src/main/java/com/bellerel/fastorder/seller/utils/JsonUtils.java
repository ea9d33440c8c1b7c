/*
 * Wraps one shared Jackson ObjectMapper, configured once in the static block, behind three calls
 * that turn an object into JSON and JSON into an object or a typed list. Every failure is printed
 * and becomes a null return, so callers must check for null rather than catch. Dates are read
 * through ServerDateFormat, which tries the server's local-time pattern first and falls back to
 * Jackson's standard format.
 */
package com.bellerel.fastorder.seller.utils;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.util.StdDateFormat;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * json 与对象互转，解析失败返回 null
 */
public class JsonUtils {

    /**
     * ObjectMapper is thread-safe once configured, so one instance serves all callers; class
     * initialization finishes the static block before any method can use it.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    static {
        // Unknown JSON properties are skipped instead of failing the read, so extra server fields
        // do not break parsing.
        MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Fields of any visibility are read and written directly, so beans need no getters or
        // setters.
        MAPPER.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
        // 日期输出为毫秒数；读取时接受毫秒数、"yyyy-MM-dd HH:mm:ss" 和 ISO-8601
        MAPPER.setConfig(MAPPER.getDeserializationConfig().with(new ServerDateFormat()));
    }

    public static String objectToJson(Object data) {
        try {
            return MAPPER.writeValueAsString(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T jsonToPojo(String json, Class<T> beanType) {
        try {
            return MAPPER.readValue(json, beanType);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The element type is given through TypeFactory because List<T> is erased at runtime; without
     * it the elements would come back as maps.
     */
    public static <T> List<T> jsonToList(String json, Class<T> beanType) {
        try {
            return MAPPER.readValue(json, MAPPER.getTypeFactory().constructCollectionType(List.class, beanType));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 服务器时间格式（本地时区），不匹配时按毫秒数或 ISO-8601 解析
     */
    private static class ServerDateFormat extends SimpleDateFormat {

        ServerDateFormat() {
            super("yyyy-MM-dd HH:mm:ss");
        }

        @Override
        public Date parse(String text, ParsePosition pos) {
            // On a match, the superclass has already advanced pos, and the Date is returned as is.
            Date date = super.parse(text, pos);
            // No match: StdDateFormat parses the whole text as epoch millis or ISO-8601, and pos
            // is then set to the end with no error index, so the caller sees the full text
            // consumed.
            if (date == null) {
                try {
                    date = new StdDateFormat().parse(text);
                    pos.setIndex(text.length());
                    pos.setErrorIndex(-1);
                } catch (ParseException e) {
                    // Returning null signals failure; DateFormat.parse(String) turns this into a
                    // ParseException.
                    return null;
                }
            }
            return date;
        }
    }
}

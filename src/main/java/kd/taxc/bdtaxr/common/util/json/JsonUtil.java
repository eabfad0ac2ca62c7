/*
 * Serializes any object to a JSON string with fastjson's default settings.
 */
package kd.taxc.bdtaxr.common.util.json;

import com.alibaba.fastjson.JSON;

/**
 * JSON工具
 */
public class JsonUtil {

    public static String toJson(Object obj) {
        return JSON.toJSONString(obj);
    }
}

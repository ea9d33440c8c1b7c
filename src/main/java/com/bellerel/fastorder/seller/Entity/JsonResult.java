/*
 * Models the server's reply as a status, a message and a data part, and can be parsed from JSON or
 * built directly.
 */
package com.bellerel.fastorder.seller.Entity;

import com.bellerel.fastorder.seller.utils.JsonUtils;

/**
 * 服务器统一返回格式 {"status":200,"msg":"","data":...}
 */
public class JsonResult {

    private Integer status;
    private String msg;
    private Object data;

    public JsonResult() {
    }

    public JsonResult(Integer status, String msg, Object data) {
        this.status = status;
        this.msg = msg;
        this.data = data;
    }

    /**
     * 解析返回的json，格式不对时返回null
     */
    public static JsonResult format(String json) {
        // Delegates to JsonUtils.jsonToPojo. data is typed Object, so callers must convert it to
        // the type they expect before use.
        return JsonUtils.jsonToPojo(json, JsonResult.class);
    }

    public static JsonResult build(Integer status, String msg, Object data) {
        return new JsonResult(status, msg, data);
    }

    public Integer getStatus() { return status; }
    public String getMsg() { return msg; }
    public Object getData() { return data; }
}

/*
 * Wraps a server reply in the common result, msg, data shape; getData unwraps the stored JSON when
 * it is called instead of binding it to T at parse time.
 */
package com.brarinor.fwapp.bean;

import com.google.gson.JsonElement;

/**
 * 服务器返回的通用数据格式 {"result":10000,"msg":"...","data":...}
 * result: 10000 成功, 10020 被踢下线, 10009 没有数据.
 * data is kept as the parsed JSON, so callers that turn it back into JSON with gson.toJson(getData())
 * get exactly what the server sent; a JSON string comes back as a plain String.
 */
public class RestResult<T> {

	private int result;
	private String msg;
	private JsonElement data;
	/**
	 * total is 0 unless the reply sets it.
	 */
	private int total;

	public int getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	@SuppressWarnings("unchecked")
	public T getData() {
		// A missing data key and an explicit JSON null both give null.
		if (data == null || data.isJsonNull()) {
			return null;
		}
		// A JSON string is unwrapped to a String, so {"data":"ok"} gives ok without its quotes.
		if (data.isJsonPrimitive() && data.getAsJsonPrimitive().isString()) {
			return (T) data.getAsString();
		}
		// Objects, arrays, numbers and booleans come back as the JsonElement itself. The cast to T
		// is not checked, so a caller that expects another type fails where it uses the value.
		return (T) data;
	}

	public int getTotal() {
		return total;
	}
}

/*
 * Carries the call target, a token and a map body, which getData turns into JSON.
 */
package com.peltavo.ihv.http.httppara;

import com.google.gson.Gson;

import java.util.Map;

public class BasePara {
	public String clsName;
	public String methodName;
	public String token = null;
	public Map data = null;
	
	/**
	 * Returns "" when data is null or Gson throws; a map {a=1} gives {"a":1}.
	 */
	public String getData() {
		String json = "";
		if (data != null) {
			Gson gson = new Gson();
			try {
				json = gson.toJson(data);
			} catch (Exception e) {
			} catch (Throwable e) {
			}
		}
		return json;
	}
}

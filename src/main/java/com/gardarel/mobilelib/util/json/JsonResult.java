/*
 * Plain holder for one parsed interface reply, keeping code and desc as strings, the data section
 * as raw JSON for later parsing, and the full reply text.
 */
package com.gardarel.mobilelib.util.json;

/**
 * 接口返回结果：{"code":"0","desc":"…","data":…}
 */
public class JsonResult {
	private String code;
	private String desc;
	/** data部分的JSON字符串 */
	private String data;
	/** 完整的返回报文 */
	private String original;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getOriginal() {
		return original;
	}

	public void setOriginal(String original) {
		this.original = original;
	}
}

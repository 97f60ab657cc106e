/*
 * Mutable holder for a payment outcome. It carries a result code and an optional message set
 * through either constructor, plus optional extra data as a JSONObject or as an untyped Object;
 * both extras stay null until their setters are called.
 */
package com.game.sdk.domain;

import org.json.JSONObject;

public class PayResult {

	// 支付结果码
	private int resultCode;

	// 结果信息
	private String msg;

	// 返回扩展数据
	private JSONObject mJSONObject;

	/**
	 * Untyped extra payload; readers have to cast it back to whatever type the setter was given.
	 */
	private Object mObject;

	public PayResult(int resultCode) {
		this.resultCode = resultCode;
	}

	public PayResult(int resultCode, String msg) {
		this.resultCode = resultCode;
		this.msg = msg;
	}

	public JSONObject getJSONObject() {
		return mJSONObject;
	}

	public String getMsg() {
		return msg;
	}

	public Object getObject() {
		return mObject;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setJSONObject(JSONObject mJSONObject) {
		this.mJSONObject = mJSONObject;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setObject(Object mObject) {
		this.mObject = mObject;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

}

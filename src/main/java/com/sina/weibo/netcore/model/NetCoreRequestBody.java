/*
 * Builds request parameters in a Bundle and hands that Bundle out as either a GET body or a POST
 * body, depending on the type string given to the constructor.
 */
package com.sina.weibo.netcore.model;

import android.os.Bundle;

import com.sina.weibo.netcore.request.RequestBody;

public class NetCoreRequestBody extends RequestBody {

	private String request_type;

	Bundle bodyParams;

	public NetCoreRequestBody(String _request_type) {
		request_type = _request_type;
		bodyParams = new Bundle();
	}

	public void addRequestParam(String name, String value) {
		bodyParams.putString(name, value);
	}

	@Override
	protected Bundle getGetBody() {
		// The match ignores case, so "GET" and "get" both qualify; any type other than get or post
		// makes both getters return null.
		if (request_type.equalsIgnoreCase("get")) {
			return bodyParams;
		}
		return null;
	}

	@Override
	protected Bundle getPostBody() {
		if (request_type.equalsIgnoreCase("post")) {
			return bodyParams;
		}
		return null;
	}

	/**
	 * Replaces the whole Bundle, so parameters added earlier through addRequestParam are dropped.
	 */
	public void setRequestParams(Bundle data) {
		this.bodyParams = data;
	}
}

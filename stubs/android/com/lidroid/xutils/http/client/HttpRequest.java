// Stand-in for xUtils 2's HttpRequest, written for this project: only its HttpMethod enum is used.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	/**
	 * This stub has only GET and POST; xUtils 2's HttpMethod also has PUT, DELETE and others.
	 */
	public enum HttpMethod {
		GET, POST
	}
}

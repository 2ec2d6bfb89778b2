/*
 * Collects key/value pairs and appends them to a URL as a query string, in the order they were
 * added.
 */
package com.ixnoza.master.comm.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 按添加顺序拼接 GET 请求的参数, 键和值都以 UTF-8 做 URL 编码
 */
public class ParamBuilder {
	private final List<String[]> params = new ArrayList<>();

	public ParamBuilder addParam(String key, String value) {
		// Duplicate keys are kept, and each pair is appended separately.
		params.add(new String[]{key, value});
		return this;
	}

	public String buildGetUrl(String url) {
		StringBuilder builder = new StringBuilder(url);
		char separator = url.contains("?") ? '&' : '?';
		try {
			for (String[] param : params) {
				builder.append(separator)
						.append(URLEncoder.encode(param[0], "UTF-8"))
						.append('=')
						.append(param[1] == null ? "" : URLEncoder.encode(param[1], "UTF-8"));
				separator = '&';
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this exception is not expected in
			// practice.
			throw new IllegalStateException(e);
		}
		return builder.toString();
	}
}

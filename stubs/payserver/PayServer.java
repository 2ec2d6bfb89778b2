package payserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 订单支付服务器的替身 (stand-in, 不是真实的服务器): 只监听 127.0.0.1,
 * 回答 GET .../BusTravelOrderPayRedy.jsp?OrderID=...&cashMoney=..., 以 PayParam 读取的 JSON
 * 给出由订单号和金额算出的支付宝订单串和微信支付参数; 没有订单号时 result 为 0 并带 errorMsg。
 * 运行: java payserver.PayServer [端口], PayActivity 以 -Dpay.server=http://127.0.0.1:端口 指向它。
 */
public class PayServer implements HttpHandler {
	private final HttpServer server;

	public PayServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	/** 实际监听的端口 (端口给 0 时由系统选定) */
	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (!"GET".equals(exchange.getRequestMethod()) || !path.endsWith("/BusTravelOrderPayRedy.jsp")) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		byte[] body = payParam(query.get("OrderID"), query.get("cashMoney")).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static String payParam(String orderId, String cashMoney) throws IOException {
		Map<String, Object> result = new LinkedHashMap<>();
		if (orderId == null || orderId.isEmpty()) {
			result.put("result", 0);
			result.put("errorMsg", "订单号不能为空");
		} else {
			String money = cashMoney == null ? "" : cashMoney;
			String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
			String nonceStr = Integer.toHexString((orderId + timestamp).hashCode());
			Map<String, Object> weixinPayInfo = new LinkedHashMap<>();
			weixinPayInfo.put("appId", "stand-in-app");
			weixinPayInfo.put("partnerId", "stand-in-partner");
			weixinPayInfo.put("prePayId", "prepay_" + orderId);
			weixinPayInfo.put("wxpackage", "Sign=WXPay");
			weixinPayInfo.put("nonceStr", nonceStr);
			weixinPayInfo.put("timestamp", timestamp);
			// The sign is a hex String hash of the order id, amount and nonce, not the MD5 or
			// HMAC-SHA256 signature that WeChat Pay checks.
			weixinPayInfo.put("sign", Integer.toHexString((orderId + money + nonceStr).hashCode()));
			result.put("result", 1);
			result.put("aliPayInfo", "out_trade_no=\"" + orderId + "\"&total_fee=\"" + money + "\"");
			result.put("weixinPayInfo", weixinPayInfo);
		}
		return new ObjectMapper().writeValueAsString(Collections.singletonMap("Result", result));
	}

	private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
		Map<String, String> query = new HashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return query;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		PayServer server = new PayServer(port);
		System.out.println("PayServer 在 http://127.0.0.1:" + server.getPort() + " 上运行");
	}
}

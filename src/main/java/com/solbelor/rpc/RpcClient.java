/*
 * Sends one form-encoded POST to the server base plus a path and parses the whole reply as a JSON
 * object. fill then copies such an object onto a model by reflection, recursing into nested models
 * and lists. The base is read from the system property on every call, so changing the property
 * redirects later calls. Network, status and parse failures come out as RpcException.
 */
package com.solbelor.rpc;

import com.solbelor.rpc.exception.RpcException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Posts one call to the studio's server and reads its JSON answer into the models. The server
 * address is the system property solbelor.rpc.server.
 */
public class RpcClient {
	public static final String SERVER_PROPERTY = "solbelor.rpc.server";
	public static final String DEFAULT_SERVER = "http://rpc.studio.example";

	/**
	 * params are name and value pairs, sent as a form.
	 */
	public static JSONObject call(String path, Object... params) throws RpcException {
		HttpURLConnection connection = null;
		try {
			StringBuilder form = new StringBuilder();
			// params alternate name and value: ("os", 3, "name", "a b") gives os=3&name=a+b. Only
			// values are URL-encoded, a null value is sent as the text null, and an odd count
			// throws ArrayIndexOutOfBoundsException.
			for (int i = 0; i < params.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(params[i]).append('=')
						.append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
			}
			// path is appended as is, so it must start with a slash.
			URL url = new URL(System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER) + path);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream output = connection.getOutputStream();
			output.write(form.toString().getBytes("UTF-8"));
			output.close();
			// RpcException is not an IOException, so it passes both catches below, and finally
			// still disconnects.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new RpcException(path + " answered " + connection.getResponseCode(), null);
			}
			InputStream input = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// The body is buffered whole and decoded once, so a UTF-8 character split across two
			// reads stays intact.
			for (int n; (n = input.read(buffer)) >= 0;) {
				body.write(buffer, 0, n);
			}
			input.close();
			return new JSONObject(body.toString("UTF-8"));
		} catch (IOException e) {
			throw new RpcException(path + " failed", e);
		} catch (JSONException e) {
			throw new RpcException(path + " answered no JSON", e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Copies each JSON value into the public field of the same name; lists come back modifiable.
	 */
	public static <T> T fill(Class<T> type, JSONObject json) throws RpcException {
		try {
			T model = type.getDeclaredConstructor().newInstance();
			for (Field field : type.getFields()) {
				String name = field.getName();
				// isNull is true for an absent key and for JSON null; in both cases the field
				// keeps its default of null, 0 or false.
				if (json.isNull(name)) {
					continue;
				}
				Class<?> fieldType = field.getType();
				// List items are taken as Strings or filled as models from JSON objects, depending
				// on the field's type argument.
				if (fieldType == List.class) {
					Class<?> itemType = (Class<?>) ((ParameterizedType) field.getGenericType())
							.getActualTypeArguments()[0];
					JSONArray array = json.getJSONArray(name);
					List<Object> list = new ArrayList<Object>();
					for (int i = 0; i < array.length(); i++) {
						list.add(itemType == String.class ? array.getString(i)
								: fill(itemType, array.getJSONObject(i)));
					}
					field.set(model, list);
				} else if (fieldType == int.class) {
					field.setInt(model, json.getInt(name));
				} else if (fieldType == boolean.class) {
					field.setBoolean(model, json.getBoolean(name));
				} else if (fieldType == String.class) {
					field.set(model, json.getString(name));
				} else {
					field.set(model, fill(fieldType, json.getJSONObject(name)));
				}
			}
			return model;
		} catch (JSONException e) {
			// A type mismatch, such as text in an int field, lands here.
			throw new RpcException("bad " + type.getSimpleName(), e);
		} catch (ReflectiveOperationException e) {
			throw new RpcException("bad " + type.getSimpleName(), e);
		}
	}
}

// Data for the sign-in stand-ins (Sina Weibo SDK, Tencent QQ): stubs/data/signin.json, on the class path as /stubs/signin.json.
package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public final class SignIn {
	private static JSONObject data;

	public static synchronized JSONObject get(String part) throws JSONException {
		// Read once per run; later calls reuse the parsed file.
		if (data == null) {
			try (InputStream in = SignIn.class.getResourceAsStream("/stubs/signin.json")) {
				data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			} catch (IOException e) {
				throw new JSONException(e.toString());
			}
		}
		return data.getJSONObject(part);
	}
}

/*
 * Checks phone, email and password text against fixed patterns; null is always invalid.
 */
package app.util;

import java.util.regex.Pattern;

public class ValidateUtils {

	// 11-digit Chinese mobile number starting with 1
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	// 6-16 letters and digits, at least one of each
	private static final Pattern PASSWORD = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{6,16}$");

	public static boolean isValidPhone(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	public static boolean isValidEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	public static boolean isValidPassword(String password) {
		// matches() must cover the whole text. "abc123" passes, while "abc12" (5 characters) and
		// "abcdef" (no digit) fail.
		return password != null && PASSWORD.matcher(password).matches();
	}
}

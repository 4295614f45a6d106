// Stand-in for the Android support library's ActivityCompat (not served here): the called member only,
// handed on to the platform's own call.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		activity.requestPermissions(permissions, requestCode);
	}
}

/*
 * Plain holder linking a bitmap, the URL it is tied to and a view.
 */
package api;

import android.graphics.Bitmap;
import android.view.View;

public class ImageTarget {

	public Bitmap bitmap;
	public String url;
	public View view;

	public ImageTarget() {
	}

	public ImageTarget(Bitmap bitmap, String url, View view) {
		this.bitmap = bitmap;
		this.url = url;
		this.view = view;
	}

}

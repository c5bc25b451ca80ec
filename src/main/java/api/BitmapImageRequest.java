/*
 * A Volley ImageRequest that can also carry an ImageListener for the caller. Both constructors
 * pass the same URL, size limits, decode config and listeners to ImageRequest; only the second
 * stores an ImageListener.
 */
package api;

import android.graphics.Bitmap;

import app.util.ImageListener;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

public class BitmapImageRequest extends ImageRequest {

	/**
	 * Stays null when the first constructor is used.
	 */
	public ImageListener imageListener;
	
	public BitmapImageRequest(String url, Response.Listener<Bitmap> listener,
			int maxWidth, int maxHeight, Bitmap.Config decodeConfig,
			Response.ErrorListener errorListener) {
		super(url, listener, maxWidth, maxHeight, decodeConfig, errorListener);
	}
	
	public BitmapImageRequest(String url, Response.Listener<Bitmap> listener,
			int maxWidth, int maxHeight, Bitmap.Config decodeConfig,
			Response.ErrorListener errorListener,ImageListener imageListener) {
		super(url, listener, maxWidth, maxHeight, decodeConfig, errorListener);
		this.imageListener = imageListener;
	}
	
	public void onComplete(){
		
	}
}

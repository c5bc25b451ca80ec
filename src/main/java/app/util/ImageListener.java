package app.util;

/**
 * Marker type that api.BitmapImageRequest keeps for its caller.
 */
public interface ImageListener {
}

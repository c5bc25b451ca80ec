/*
 * Callback pair that receives an ApiResponse on success or on failure.
 */
package api;

public interface ResponseListener {

	public void onSuccess(ApiResponse response);
	public void onFailure(ApiResponse response);
}

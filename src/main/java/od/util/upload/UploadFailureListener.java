/*
 * Callback run with validation info when an uploaded file is rejected.
 */
package od.util.upload;

public interface UploadFailureListener {

	void perform(String info);
	
}

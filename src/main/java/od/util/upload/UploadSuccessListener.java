/*
 * Callback run with validation info after an uploaded file is accepted.
 */
package od.util.upload;

public interface UploadSuccessListener {

	void perform(String info);
	
}

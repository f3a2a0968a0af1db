package od.util.upload;

import com.vaadin.server.Page;
import com.vaadin.ui.Notification;
import com.vaadin.ui.Upload;
import com.vaadin.ui.VerticalLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.od.print_control.entity.Document;

/**
 * Класс расширения {@link VerticalLayout}. 
 *
 */
public abstract class UploadComponent extends VerticalLayout
	implements 	Upload.SucceededListener,
				Upload.FailedListener,
				Upload.Receiver,
				Upload.StartedListener {
		
	/**
	 * Result of validFile; info is handed to whichever listener runs and may be empty.
	 */
	protected class FileValidness {
		private boolean isValid;
		private String info;
		
		public FileValidness(boolean isValid, String info) {
			this.isValid = isValid;
			this.info = info;
		}

		public boolean isValid() {
			return isValid;
		}

		public String getInfo() {
			return info;
		}
	}
	
	private final Logger logger = LoggerFactory.getLogger(UploadComponent.class);

	private final Upload upload = new Upload();
	
	private File file;
	private Document document;
	private FileType fileType;

	private UploadSuccessListener successListener;
	private UploadFailureListener failureListener;

	protected UploadComponent(FileType type) {
		upload.setReceiver(this); 			//Use _'this'_ object as a Receiver in _upload_.	Receiver-- -interface that is used to get an output stream to which the uploaded data should be written
		upload.addSucceededListener(this); //Use _'this'_ object as the successListener in _upload_.
		upload.addFailedListener(this);	 //Use _'this'_ object as the failedListener in _upload_.
		upload.addStartedListener(this); //Use _'this'_ object as the startListener in _upload_.
		upload.setButtonCaption("Загрузить");
		addComponent(upload);			//Add _upload_ to this _VerticalLayout_.
		fileType = type;
	}

	@Override
	public void uploadFailed(Upload.FailedEvent failedEvent) {
	}
	
	@Override
	//Set file and get its OutputStream
	public OutputStream receiveUpload(String fileName, String mimeType) {
		OutputStream fileOutputStream = null;
		try {
			checkDirectory(fileType.getPath());
			fileOutputStream = getFileOutputStream();
		} catch (FileNotFoundException e) {
			logger.error("Файл не найден", e);
			// A one-byte in-memory buffer lets the upload finish while its data is dropped.
			fileOutputStream = new ByteArrayOutputStream(1);
		}
		return fileOutputStream;
	}
	
	protected abstract boolean checkExtension(String file);
	
	//Create the file for the received upload and open it
	private FileOutputStream getFileOutputStream() throws FileNotFoundException {
		// The client's file name is not used; the name is the current time in milliseconds, e.g.
		// 1234567890123.pdf.
		file = new File(fileType.getPath() + new Date().getTime() + fileType.getExtension());
		return new FileOutputStream(file);//Output stream for writing data to file		
	}
	
	public void checkDirectory(String path) {
		File dir = new File(path); 
		if (!dir.exists()) {
			// mkdir creates only the last directory, so its parent must already exist.
			dir.mkdir();
			logger.debug("Creating directory for " + fileType.name() + ": " + dir.getPath());
		}		
	}
	
	@Override
	public void uploadStarted(Upload.StartedEvent startedEvent) {
		logger.info("Upload started: " + startedEvent.getFilename());		
	}

	@Override
	public void uploadSucceeded(Upload.SucceededEvent succeededEvent) {
		// Uses the file set by the latest receiveUpload. The stored name always carries the
		// type's extension, so the client's file name is the one checked.
		FileValidness validness = checkExtension(succeededEvent.getFilename())
				? validFile(file.getPath()) : new FileValidness(false, "");
		if (validness.isValid()) {
			// setDocument must be called before the upload, or subclasses get a null Document.
			assignFileToDocument(file);
			if (successListener != null) {
				successListener.perform(validness.getInfo());
			}
		} else {
			if (failureListener != null) {
				failureListener.perform(validness.getInfo());
			}
		}
	}
	
	protected abstract FileValidness validFile(String absolutePath);
	protected abstract void assignFileToDocument(File file);
	
	public void setDocument(Document document) {
		this.document = document;
	}
	
	@Override
	public void setEnabled(boolean b) {
		// Only the button is toggled; the layout's own enabled state stays unchanged.
		upload.setEnabled(b);
	}
		
	private void notifyUser(String message) {
		Notification notification = new Notification(message);
		notification.setDelayMsec(Notification.DELAY_FOREVER);
		notification.show(Page.getCurrent());
	}

	protected Document getDocument() {
		return document;
	}
	
	public void setUploadSuccessListener(UploadSuccessListener success) {
		successListener = success;
	}
	
	public void setUploadFailureListener(UploadFailureListener failure) {
		failureListener = failure;
	}

	public String getLoadedFileAbsolutePath() {
		// file is null until a receiveUpload has run.
		return  fileType.getPath() + file.getName();
	}
	
}

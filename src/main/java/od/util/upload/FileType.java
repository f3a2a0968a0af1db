/*
 * Gives each upload kind its dotted extension and storage folder, used to build stored file paths.
 */
package od.util.upload;

import ru.optimal_drive.odgassist.service.DefaultService;

public enum FileType {
	
	PDF(".pdf", "/srv/ftp/printcontrol/PdfToPrint/"),
	DOCX(".docx","/srv/assist/docx/");
	
	private String extension;
	private String path;
	
	private FileType(String extension, String path) {
		this.extension = extension;
		this.path = path;
	}
	
	public String getExtension() {
		return extension;
	}
	
	public String getPath() {
		// PDF's folder lacks "docx", so PDF reads the pathToFtp property instead of its own
		// folder.
		if (path.contains("docx")){
			return path;
		}else{
			String property=DefaultService.getApplicationContext().getEnvironment().getProperty("pathToFtp");
			return property + "/PdfToPrint/";
		}
	}
	
		
}

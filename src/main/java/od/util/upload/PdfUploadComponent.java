package od.util.upload;

import java.io.File;

import od.util.PdfFormatChecker;

import org.apache.commons.io.FilenameUtils;

import ru.od.print_control.entity.Document;

public class PdfUploadComponent extends UploadComponent{
		
	public PdfUploadComponent() {	 //When we create new UploadComponent we pass it type of file
		super(FileType.PDF);
	}
	
	@Override
	protected boolean checkExtension(String file) {
		// Extension is compared without the dot and case-insensitively, so "a.PDF" passes.
		return FilenameUtils.getExtension(file).equalsIgnoreCase(FileType.PDF.getExtension().substring(1));
	}
	
	@Override
	protected FileValidness validFile(String absolutePath) {
		PdfFormatChecker checker = new PdfFormatChecker(absolutePath);
		boolean isGood = checker.checkDocument();
		// The checker's message reaches the listeners whether or not the check passed.
		return new FileValidness(isGood, checker.getMessage());	
	}
	
	@Override
	protected void assignFileToDocument(File file) {
		Document document = getDocument();
		// Directory and file name are stored in separate fields, unlike DOCX.
		document.setPathToFile(FileType.PDF.getPath());
		document.setDocumentName(file.getName());
	}
	

}

/*
 * Accepts uploaded Word files: the base upload flow stores the bytes, then these overrides require
 * a .docx client name and a DocxValidator pass before writing the stored path onto the document.
 */
package od.util.upload;

import java.io.File;

import od.util.DocxValidator;

import org.apache.commons.io.FilenameUtils;

import ru.od.print_control.entity.Document;

public class DocxUploadComponent extends UploadComponent {

	public DocxUploadComponent() {
		super(FileType.DOCX);
	}

	@Override
	protected boolean checkExtension(String file) {
		// Extension is compared without the dot and case-insensitively, so "a.DOCX" passes.
		return FilenameUtils.getExtension(file).equalsIgnoreCase(FileType.DOCX.getExtension().substring(1));		
	}

	@Override
	protected FileValidness validFile(String absolutePath) {
		// Info is always empty, so listeners get no message.
		return new FileValidness(DocxValidator.isDocx(absolutePath), "");
	}

	@Override
	protected void assignFileToDocument(File file) {
		Document document = getDocument();
		document.setPathToDocXFile(FileType.DOCX.getPath() + file.getName());
	}

}

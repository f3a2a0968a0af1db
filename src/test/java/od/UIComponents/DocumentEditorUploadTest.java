/*
 * Drives the PDF and DOCX upload components of a DocumentEditor and checks what they write into
 * the bound Document and which message labels appear. A second editor with its own Document stands
 * beside the first, so any message that leaks into it fails the test. A bad file must leave the
 * paths from an earlier good upload unchanged.
 */
package od.UIComponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vaadin.ui.Label;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import od.UiTestBase;
import od.types.EditType;
import od.util.upload.DocxUploadComponent;
import od.util.upload.FileType;
import od.util.upload.PdfUploadComponent;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Before;
import org.junit.Test;

import ru.od.print_control.entity.Document;

/**
 * Uploads through the add form's DocumentEditor, beside a second editor that must stay untouched.
 */
public class DocumentEditorUploadTest extends UiTestBase {

    private DocumentEditor editor;
    private DocumentEditor otherEditor;
    /**
     * The editor writes uploads into this object, so the test reads results straight from it
     * without saving.
     */
    private final Document document = new Document();

    private DocumentEditor newEditor(Document addedDoc) {
        DocumentEditor newEditor = new DocumentEditor(mixtureRepository, workGroupRepository, docRepository,
                docWrapperRepository, true);
        newEditor.setType(EditType.EXTENDED);
        newEditor.setAddedDoc(addedDoc);
        return newEditor;
    }

    @Before
    public void setUp() {
        // Each test gets fresh editors; the second one gets a separate empty Document.
        editor = newEditor(document);
        otherEditor = newEditor(new Document());
    }

    /**
     * True when any label in the editor contains the text, not only when a label equals it.
     */
    private static boolean shows(DocumentEditor editor, String text) {
        return findAll(editor, Label.class).stream().anyMatch(label -> label.getValue().contains(text));
    }

    @Test
    public void pdfUploadSetsTheFileOrReportsItsBadPages() throws IOException {
        upload(findAll(editor, PdfUploadComponent.class).get(0), pdf(PDRectangle.A4));
        File stored = new File(document.getFullPath());
        assertTrue(stored.exists());
        // The PDF lands in a PdfToPrint folder under the JVM temporary directory.
        assertEquals(new File(System.getProperty("java.io.tmpdir"), "PdfToPrint"), stored.getParentFile());
        assertEquals(FileType.PDF.getPath(), document.getPathToFile());
        assertTrue(shows(editor, "Документ корректен"));

        // A page of 100 by 100 points is a format the check refuses; pages 2 and 4 of the next
        // upload have it.
        PDRectangle odd = new PDRectangle(100, 100);
        upload(findAll(editor, PdfUploadComponent.class).get(0), pdf(PDRectangle.A4, odd, PDRectangle.A4, odd));
        // The refused file does not replace the stored name of the good one.
        assertEquals(stored.getName(), document.getDocumentName());
        assertTrue(shows(editor, "Следующие страницы имеют неподдерживаемый формат: 2, 4"));
        assertFalse(shows(otherEditor, "формат"));
    }

    @Test
    public void docxUploadSetsThePathOrReportsAFailure() throws IOException {
        upload(findAll(editor, DocxUploadComponent.class).get(0), docx("[Content_Types].xml"));
        assertTrue(document.getPathToDocXFile().startsWith("/srv/assist/docx/"));
        assertTrue(new File(document.getPathToDocXFile()).exists());
        assertTrue(shows(editor, "Документ успешно загружен"));
        assertFalse(shows(otherEditor, "Документ"));

        // Plain text under a .docx name must be refused and must keep the earlier path.
        File text = File.createTempFile("test", ".docx");
        Files.write(text.toPath(), "plain text".getBytes());
        String validPath = document.getPathToDocXFile();
        upload(findAll(editor, DocxUploadComponent.class).get(0), text);
        assertEquals(validPath, document.getPathToDocXFile());
        assertTrue(shows(editor, "Документ не загружен"));

        // Other Office files hold the same [Content_Types].xml, so the name's extension decides.
        File zip = docx("[Content_Types].xml");
        // This is the same archive content as the good upload, only renamed to .xlsx.
        File sheet = new File(zip.getPath() + ".xlsx");
        assertTrue(zip.renameTo(sheet));
        upload(findAll(editor, DocxUploadComponent.class).get(0), sheet);
        assertEquals(validPath, document.getPathToDocXFile());
    }
}

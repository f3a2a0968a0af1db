/*
 * Feeds DocxValidator three files that it must refuse: a zip without the content-types entry,
 * plain text, and a zip with that entry under a .zip name.
 */
package od.util;

import static od.UiTestBase.docx;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

public class DocxValidatorTest {

    @Test
    public void rejectsWhatIsNotADocx() throws IOException {
        // The .docx zip holds only word/document.xml and lacks [Content_Types].xml.
        assertFalse(DocxValidator.isDocx(docx("word/document.xml").getPath()));

        File notZip = File.createTempFile("test", ".docx");
        Files.write(notZip.toPath(), "plain text".getBytes());
        assertFalse(DocxValidator.isDocx(notZip.getPath()));

        // Same zip layout, this time with the content-types entry, but the file name ends in .zip.
        File otherExtension = File.createTempFile("test", ".zip");
        Files.copy(docx("[Content_Types].xml").toPath(), otherExtension.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        assertFalse(DocxValidator.isDocx(otherExtension.getPath()));
    }
}

/*
 * Checks PdfFormatChecker against generated PDFs: A5, A4, A3 and Letter pass in either
 * orientation, other sizes are reported by page number, and a missing file fails. checkDocument is
 * called before getMessage, which reads the outcome of that check.
 */
package od.util;

import static od.UiTestBase.pdf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Test;

public class PdfFormatCheckerTest {

    /**
     * Swaps width and height, e.g. A4 at about 595 by 842 points becomes about 842 by 595.
     */
    private static PDRectangle landscape(PDRectangle page) {
        return new PDRectangle(page.getHeight(), page.getWidth());
    }

    @Test
    public void supportedFormatsPassInEitherOrientation() throws IOException {
        // Eight pages, each supported size once portrait and once landscape.
        PdfFormatChecker checker = new PdfFormatChecker(pdf(
                PDRectangle.A5, landscape(PDRectangle.A5), PDRectangle.A4, landscape(PDRectangle.A4),
                PDRectangle.A3, landscape(PDRectangle.A3), PDRectangle.LETTER, landscape(PDRectangle.LETTER))
                .getPath());
        assertTrue(checker.checkDocument());
        assertEquals("Документ корректен", checker.getMessage());
    }

    @Test
    public void otherFormatsFailWithTheirPageNumbers() throws IOException {
        PdfFormatChecker checker = new PdfFormatChecker(pdf(
                PDRectangle.A4, new PDRectangle(596, 842), PDRectangle.LEGAL, PDRectangle.A2, PDRectangle.A6)
                .getPath());
        assertFalse(checker.checkDocument());
        assertEquals("Следующие страницы имеют неподдерживаемый формат: 2, 3, 4, 5", checker.getMessage());
    }

    @Test
    public void missingFileFails() {
        // A file that cannot be opened yields false rather than an exception.
        assertFalse(new PdfFormatChecker("/nonexistent/file.pdf").checkDocument());
    }
}

/*
 * Stores documents with and without valid PDFs, runs the checker over date ranges and reads which
 * ones its grid lists. The documents are created now, so the first range catches them by creation
 * and start date, while a later range can only catch them by start date. The second test opens a
 * grid row in the checker's embedded editor and saves through it.
 */
package od.UIComponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vaadin.ui.Button;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.DateField;
import com.vaadin.ui.Grid;
import com.vaadin.ui.TextField;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import od.UiTestBase;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Before;
import org.junit.Test;

import ru.od.print_control.entity.Document;
import ru.od.print_control.entity.DocumentWrapper;
import ru.od.print_control.entity.Mixture;

public class DocumentsCheckerViewTest extends UiTestBase {

    /**
     * 86,400,000 milliseconds.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    private DocumentsCheckerView view;
    private DocumentWrapper wrapper;

    @Before
    public void setUp() {
        wrapper = wrapper("Checked", group("Checker group", null));
        openUi();
        view = (DocumentsCheckerView) selectTab("Проверка документов");
    }

    /**
     * Each document runs for 30 days from its start date; without a PDF the path stays null, so
     * the document has no file at all.
     */
    private Document document(File pdf, Date startOrderDate) {
        Document document = new Document();
        document.setDocumentWrapper(wrapper);
        document.setVersion("v1");
        document.setStartOrderDate(startOrderDate);
        document.setOutOfOrderDate(new Date(startOrderDate.getTime() + 30 * DAY));
        if (pdf != null) {
            // getFullPath joins directory and name without a separator, so the trailing slash is
            // added here.
            document.setPathToFile(pdf.getParent() + "/");
            document.setDocumentName(pdf.getName());
        }
        // The saved instance carries the generated id that the grid lookups compare by.
        return docRepository.save(document);
    }

    /**
     * Offsets are milliseconds relative to now; for example -DAY and DAY cover yesterday to
     * tomorrow.
     */
    private Collection<?> showDocuments(long fromNow, long toNow) {
        long now = System.currentTimeMillis();
        find(view, DateField.class, "fromDate").setValue(new Date(now + fromNow));
        find(view, DateField.class, "toDate").setValue(new Date(now + toNow));
        find(view, Button.class, "checkDocuments").click();
        return find(view, Grid.class, "documentsGrid").getContainerDataSource().getItemIds();
    }

    @Test
    public void listsDocumentsInTheRangeWhosePdfIsMissingOrBad() throws IOException {
        Date now = new Date();
        Document missing = document(null, now);
        Document bad = document(pdf(PDRectangle.A4, new PDRectangle(100, 100)), now);
        Document good = document(pdf(PDRectangle.A4), now);
        Document startsLater = document(null, new Date(now.getTime() + 15 * DAY));

        // The good document is in range but must be absent, since only missing or bad PDFs are
        // listed.
        Collection<?> listed = showDocuments(-DAY, DAY);
        assertTrue(listed.contains(missing));
        assertTrue(listed.contains(bad));
        assertFalse(listed.contains(good));

        // Created now, so only its start date can bring it into a later range.
        listed = showDocuments(10 * DAY, 20 * DAY);
        // startsLater begins at day 15, inside the 10-to-20-day window.
        assertTrue(listed.contains(startsLater));
        assertFalse(listed.contains(missing));
        assertFalse(listed.contains(bad));

        // With a date cleared the button only asks for the dates, and the grid keeps its rows.
        find(view, DateField.class, "fromDate").setValue(null);
        find(view, Button.class, "checkDocuments").click();
        assertTrue(find(view, Grid.class, "documentsGrid").getContainerDataSource().containsId(startsLater));
    }

    @Test
    public void clickedDocumentIsEditedAndSavedOnlyWithBothDates() throws IOException {
        Document bad = document(pdf(new PDRectangle(100, 100)), new Date());
        // Saved first so it has an id, then attached and stored again.
        Mixture mixture = mixtureRepository.save(new Mixture());
        bad.setMixture(mixture);
        docRepository.save(bad);
        showDocuments(-DAY, DAY);
        clickItem(find(view, Grid.class, "documentsGrid"), bad);

        DocumentEditor editor = findAll(view, DocumentEditor.class).get(0);
        ComboBox mixtureBox = find(editor, ComboBox.class, "Препарат");
        // The combo box must show the document's mixture and also hold it among its items, which
        // relies on Mixture's id equality.
        assertEquals(mixture, mixtureBox.getValue());
        assertTrue(mixtureBox.containsId(mixtureBox.getValue()));
        find(editor, TextField.class, "Версия").setValue("v9");
        find(editor, Button.class, "saveDocumentButtonId").click();
        assertEquals("v9", docRepository.findOne(bad.getId()).getVersion());

        // With the out-of-order date cleared the save is refused, so the stored version stays v9.
        find(editor, DateField.class, "outOfOrderDate").setValue(null);
        find(editor, TextField.class, "Версия").setValue("v10");
        find(editor, Button.class, "saveDocumentButtonId").click();
        assertEquals("v9", docRepository.findOne(bad.getId()).getVersion());
    }
}

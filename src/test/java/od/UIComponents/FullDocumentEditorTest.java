/*
 * Adds a version through the add-document tab. The test selects a wrapper in the form's tree,
 * fills the version, dates and serial-number handling, applies the parameters and presses add.
 * Without an uploaded PDF nothing is stored. After an upload the parameters are applied again, and
 * exactly one document appears under the wrapper with the entered values and the PDF path.
 */
package od.UIComponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vaadin.ui.Button;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.DateField;
import com.vaadin.ui.TextField;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import od.UiTestBase;
import od.util.upload.FileType;
import od.util.upload.PdfUploadComponent;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Test;

import ru.od.print_control.entity.Document;
import ru.od.print_control.entity.DocumentWrapper;
import ru.od.print_control.entity.SerialNumberType;
import ru.od.print_control.entity.WorkGroup;

public class FullDocumentEditorTest extends UiTestBase {

    @Test
    public void storesANewVersionUnderTheChosenWrapperOnlyWithItsPdf() throws IOException {
        WorkGroup group = group("Adding group", null);
        DocumentWrapper wrapper = wrapper("Adding wrapper", group);
        openUi();
        Component form = selectTab("Добавить документ");
        WorkGroupTree tree = findAll(form, WorkGroupTree.class).get(0);
        // The wrapper node sits under its group, so the group is expanded before the wrapper is
        // clicked.
        tree.expandItem(group);
        clickItem(tree, wrapper);

        find(form, TextField.class, "Версия").setValue("2.0");
        find(form, DateField.class, "startOrderDateId").setValue(new Date());
        find(form, DateField.class, "outOfOrderDate").setValue(new Date());
        find(form, ComboBox.class, "Управление номером серии").setValue(SerialNumberType.MANUAL);
        find(form, Button.class, "Установить параметры").click();
        find(form, Button.class, "Добавить документ").click();
        // No PDF yet, so the add must store nothing.
        assertTrue(docRepository.findByDocumentWrapper(wrapper).isEmpty());

        upload(findAll(form, PdfUploadComponent.class).get(0), pdf(PDRectangle.A4));
        // The parameters are applied again after the upload and before adding.
        find(form, Button.class, "Установить параметры").click();
        find(form, Button.class, "Добавить документ").click();
        List<Document> stored = docRepository.findByDocumentWrapper(wrapper);
        assertEquals(1, stored.size());
        assertEquals("2.0", stored.get(0).getVersion());
        assertEquals(FileType.PDF.getPath(), stored.get(0).getPathToFile());
        assertEquals(SerialNumberType.MANUAL, stored.get(0).getSerialNumberType());
    }
}

/*
 * Opens the UI once and checks the tab captions, their order and the component behind each tab.
 */
package od;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vaadin.ui.Component;
import com.vaadin.ui.HorizontalSplitPanel;
import com.vaadin.ui.TabSheet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import od.UIComponents.DocumentWrapperEditor;
import od.UIComponents.DocumentsCheckerView;
import od.UIComponents.FullDocumentEditor;
import od.UIComponents.WorkGroupTree;

import org.junit.Test;

public class MainUITest extends UiTestBase {

    @Test
    public void startsWithTheThreeScreens() {
        TabSheet tabs = (TabSheet) openUi().getContent();
        List<String> captions = new ArrayList<>();
        // Iterating a TabSheet visits its components in tab order, so the caption list also checks
        // the order.
        for (Component component : tabs) {
            captions.add(tabs.getTab(component).getCaption());
        }
        assertEquals(Arrays.asList("Проверка документов", "Добавить документ", "Обертки"), captions);
        assertTrue(tabs.getTab(0).getComponent() instanceof DocumentsCheckerView);
        assertTrue(tabs.getTab(1).getComponent() instanceof FullDocumentEditor);
        HorizontalSplitPanel wrappers = (HorizontalSplitPanel) tabs.getTab(2).getComponent();
        // The tree sits in a layout beside the search field, so the test searches for it instead
        // of taking the first component.
        assertEquals(1, findAll(wrappers.getFirstComponent(), WorkGroupTree.class).size());
        assertTrue(wrappers.getSecondComponent() instanceof DocumentWrapperEditor);
    }
}

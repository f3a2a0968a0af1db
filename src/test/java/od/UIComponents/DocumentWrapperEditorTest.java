/*
 * Edits a stored wrapper through the wrapper tab of a real UI, then checks the stored row, the
 * tree and the action log. setUp makes two root groups and a wrapper in the first, opens the UI
 * and selects the wrapper in the tab's tree. That selection passes the wrapper to the editor
 * through MainUI's listener. An appender on the action logger captures events so the test can read
 * the last entry.
 */
package od.UIComponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import com.vaadin.ui.Button;
import com.vaadin.ui.HorizontalSplitPanel;
import com.vaadin.ui.TextField;

import od.UiTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ru.od.print_control.entity.DocumentWrapper;
import ru.od.print_control.entity.User;
import ru.od.print_control.entity.WorkGroup;
import ru.optimal_drive.global_loggers.ActionLogger;

public class DocumentWrapperEditorTest extends UiTestBase {

    private final ListAppender<ILoggingEvent> actionLog = new ListAppender<>();
    private WorkGroup oldGroup;
    private WorkGroup newGroup;
    private DocumentWrapper wrapper;
    private WorkGroupTree redrawTree;
    private DocumentWrapperEditor editor;

    @Before
    public void setUp() {
        // A logback appender drops events until it is started; the cast below assumes logback is
        // the SLF4J binding.
        actionLog.start();
        ((Logger) ActionLogger.logger).addAppender(actionLog);
        oldGroup = group("Old group", null);
        newGroup = group("New group", null);
        wrapper = wrapper("Leaflet", oldGroup);
        openUi();
        HorizontalSplitPanel screen = (HorizontalSplitPanel) selectTab("Обертки");
        redrawTree = findAll(screen.getFirstComponent(), WorkGroupTree.class).get(0);
        editor = (DocumentWrapperEditor) screen.getSecondComponent();
        redrawTree.expandItem(oldGroup);
        redrawTree.setValue(wrapper);
    }

    /**
     * The logger is static and shared, so the appender is detached to keep later tests from
     * filling it.
     */
    @After
    public void tearDown() {
        ((Logger) ActionLogger.logger).detachAppender(actionLog);
    }

    private String lastEntry() {
        return actionLog.list.get(actionLog.list.size() - 1).getFormattedMessage();
    }

    @Test
    public void saveStoresTheNewNameAndGroupAndMovesTheNode() {
        User user = new User();
        user.setName("Ivanov");
        editor.setUser(user);
        find(editor, TextField.class, "Имя документа").setValue("Leaflet 2");
        // The group is picked in the editor's own tree, not in the tab's tree.
        findAll(editor, WorkGroupTree.class).get(0).setValue(newGroup);
        find(editor, Button.class, "Сохранить").click();

        DocumentWrapper stored = docWrapperRepository.findOne(wrapper.getId());
        assertEquals("Leaflet 2", stored.getRootDocName());
        assertEquals(newGroup, stored.getWorkGroup());
        // The node must sit under the new group exactly once and be gone from the old one;
        // getChildren may return null when the old group has no children left.
        assertEquals(newGroup, redrawTree.getParent(wrapper));
        assertEquals(1, redrawTree.getItemIds().stream().filter(wrapper::equals).count());
        assertTrue(redrawTree.getChildren(oldGroup) == null || !redrawTree.getChildren(oldGroup).contains(wrapper));
        assertTrue(lastEntry(), lastEntry().contains("EDIT_DOCUMENT_WRAPPER ] User: Ivanov id:" + wrapper.getId()));
    }

    @Test
    public void saveWritesTheEditLogEntry() {
        find(editor, TextField.class, "Имя документа").setValue("Leaflet 3");
        // Calls save directly, with no user set and without the button.
        editor.save();

        assertEquals("Leaflet 3", docWrapperRepository.findOne(wrapper.getId()).getRootDocName());
        assertTrue(lastEntry(), lastEntry().startsWith("[ EDIT_DOCUMENT_WRAPPER ] User: empty edit: id:" + wrapper.getId()));
    }
}

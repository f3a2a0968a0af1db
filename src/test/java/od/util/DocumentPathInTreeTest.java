/*
 * Checks that DocumentPathInTree joins group names, wrapper name and version into a
 * slash-separated path starting at the topmost group.
 */
package od.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ru.od.print_control.entity.Document;
import ru.od.print_control.entity.DocumentWrapper;
import ru.od.print_control.entity.WorkGroup;

public class DocumentPathInTreeTest {

    @Test
    public void buildsThePathFromTheRootGroup() {
        WorkGroup root = new WorkGroup();
        root.setGroupName("Group");
        WorkGroup sub = new WorkGroup();
        sub.setGroupName("Sub");
        sub.setWorkGroup(root);
        DocumentWrapper wrapper = new DocumentWrapper();
        wrapper.setRootDocName("Wrapper");
        wrapper.setWorkGroup(sub);
        Document document = new Document();
        document.setDocumentWrapper(wrapper);
        document.setVersion("1.0");

        // Each segment is preceded by a slash, from the root group down to the version.
        assertEquals("/Group/Sub/Wrapper/1.0", DocumentPathInTree.showPath(document));
        // With no version, showPathWithVersion puts a fixed notice in place of the last segment.
        document.setVersion(null);
        assertEquals("/Group/Sub/Wrapper/Версия не указана. Обратитесь к администратору.",
                DocumentPathInTree.showPathWithVersion(document));
    }
}

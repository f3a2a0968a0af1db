/*
 * Checks that WorkGroupTree shows only root groups at first, loads children when an item is
 * expanded, and leaves out items flagged as deleted. setUp stores one root with a live and a
 * deleted child group, a live and a deleted wrapper, and two versions under the live wrapper, one
 * of them deleted, plus a deleted root, and then opens the UI. Each test attaches a tree in a
 * chosen TreeMode as the UI content and checks what expanding, filtering and a later mode change
 * put into it.
 */
package od.UIComponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import od.UiTestBase;

import org.junit.Before;
import org.junit.Test;

import ru.od.print_control.entity.Document;
import ru.od.print_control.entity.DocumentWrapper;
import ru.od.print_control.entity.WorkGroup;

public class WorkGroupTreeTest extends UiTestBase {

    /**
     * Stored items that the assertions compare tree contents with; deletedRoot is kept only to
     * check that it never shows up.
     */
    private WorkGroup root;
    private WorkGroup child;
    private DocumentWrapper wrapper;
    private Document version;
    private WorkGroup deletedRoot;

    // Each test stores its own rows in the shared database, so the search text is made unique.
    private final String tag = Long.toString(System.nanoTime());

    @Before
    public void setUp() {
        root = group("Tree root", null);
        child = group("Tree nested child " + tag, root);
        WorkGroup deletedChild = group("Tree deleted child", root);
        // group() has already saved this row, so a second save is needed to store the deleted
        // flag.
        deletedChild.setDeleted(true);
        workGroupRepository.save(deletedChild);
        wrapper = wrapper("Tree wrapper", root);
        DocumentWrapper deletedWrapper = wrapper("Tree deleted wrapper", root);
        deletedWrapper.setDeleted(true);
        docWrapperRepository.save(deletedWrapper);
        version = new Document();
        version.setVersion("1.0");
        version.setDocumentWrapper(wrapper);
        // Keeps the instance returned by save, the stored row that the tree items are compared
        // with.
        version = docRepository.save(version);
        Document deletedVersion = new Document();
        deletedVersion.setVersion("0.9");
        deletedVersion.setDocumentWrapper(wrapper);
        deletedVersion.setDeleted(true);
        docRepository.save(deletedVersion);
        // The tag lets the search in the second test hit this row only if deleted groups leak into
        // the results.
        deletedRoot = group("Tree deleted root " + tag, null);
        deletedRoot.setDeleted(true);
        workGroupRepository.save(deletedRoot);
        // Runs after all rows exist and sets up the locked session and the ui field that attach
        // uses.
        openUi();
    }

    /**
     * Builds the tree with the three repositories and puts it in the UI as its content, so it is
     * attached to the session that openUi created.
     */
    private WorkGroupTree attach(TreeMode mode) {
        WorkGroupTree tree = new WorkGroupTree(workGroupRepository, mode, docWrapperRepository, docRepository);
        ui.setContent(tree);
        return tree;
    }

    @Test
    public void loadsRootsThenChildrenOnExpandHidingDeleted() {
        WorkGroupTree tree = attach(TreeMode.VERSION);
        assertTrue(tree.containsId(root));
        // Children are not loaded until their parent is expanded.
        assertFalse(tree.containsId(child));
        assertFalse(tree.containsId(deletedRoot));

        tree.expandItem(root);
        // Groups are expected before wrappers, and the deleted child and deleted wrapper must be
        // absent.
        assertEquals(Arrays.asList(child, wrapper), new ArrayList<>(tree.getChildren(root)));
        tree.expandItem(wrapper);
        assertEquals(Arrays.asList(version), new ArrayList<>(tree.getChildren(wrapper)));

        tree.setValue(version);
        assertEquals(version, tree.getValue());
    }

    @Test
    public void wrapperModeShowsNoVersionsAndSearchFindsNestedGroups() {
        WorkGroupTree tree = attach(TreeMode.WRAPPER);
        tree.expandItem(root);
        // In WRAPPER mode a wrapper is a leaf, so expanding it loads nothing and getChildren stays
        // null.
        assertFalse(tree.areChildrenAllowed(wrapper));
        tree.expandItem(wrapper);
        assertNull(tree.getChildren(wrapper));

        // The search text differs in case from the stored name and still finds the nested group,
        // which then is the only item.
        tree.filterByWorkGroupNameNew("NESTED child " + tag, false);
        assertEquals(Arrays.asList(child), tree.getItemIds());
        tree.filterByWorkGroupNameNew("deleted root " + tag, false);
        assertTrue(tree.getItemIds().isEmpty());
        // Empty text brings back the unexpanded view with only live roots.
        tree.filterByWorkGroupNameNew("", false);
        assertTrue(tree.containsId(root));
        assertFalse(tree.containsId(child));
        assertFalse(tree.containsId(deletedRoot));
    }

    @Test
    public void modeSetAfterConstructionDecidesWhatExpandingLoads() {
        WorkGroupTree tree = attach(TreeMode.GROUP);
        // The mode is changed after construction, and expanding must follow the current mode, so
        // versions appear under the wrapper.
        tree.setTreeMode(TreeMode.VERSION);
        tree.expandItem(root);
        tree.expandItem(wrapper);
        assertEquals(Arrays.asList(version), new ArrayList<>(tree.getChildren(wrapper)));
    }
}

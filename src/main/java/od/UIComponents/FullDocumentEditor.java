/*
 * Screen for adding a new Document: a tree of work groups and document wrappers on the left, a
 * DocumentEditor for a fresh Document on the right, and a confirm button above both. The
 * constructor only stores the repositories; setUpLayout builds the screen and has to run before it
 * is shown. On confirm, the tree's selection must be a DocumentWrapper and the editor's document
 * must pass checkDocumentFields before it is saved through DocRepository.
 */
package od.UIComponents;

import com.vaadin.server.Sizeable;
import com.vaadin.ui.Button;
import com.vaadin.ui.HorizontalSplitPanel;
import com.vaadin.ui.Notification;
import com.vaadin.ui.Panel;
import com.vaadin.ui.VerticalLayout;

import od.types.EditType;

import org.springframework.beans.factory.annotation.Autowired;

import ru.od.print_control.entity.Document;
import ru.od.print_control.entity.DocumentWrapper;
import ru.od.print_control.repository.DocRepository;
import ru.od.print_control.repository.DocWrapperRepository;
import ru.od.print_control.repository.MixtureRepository;
import ru.od.print_control.repository.WorkGroupRepository;

public class FullDocumentEditor extends VerticalLayout {
    private final MixtureRepository mixtureRepository;
    private final WorkGroupRepository workGroupRepository;
    private final DocRepository docRepository;
    private final DocWrapperRepository docWrapperRepository;

    private VerticalLayout leftLayout;
    private VerticalLayout rightLayout;
    private Button confirmButton = new Button("Добавить документ");
    private DocumentEditor documentEditor;
    private DocumentWrapperEditor documentWrapperEditor;
    private WorkGroupTree tree;
    private Document document;

    @Autowired
    public FullDocumentEditor(MixtureRepository mixtureRepository, WorkGroupRepository workGroupRepository, DocRepository docRepository, DocWrapperRepository docWrapperRepository) {
        this.mixtureRepository = mixtureRepository;
        this.workGroupRepository = workGroupRepository;
        this.docRepository = docRepository;
        this.docWrapperRepository = docWrapperRepository;
    }

    /**
     * Returns false for a null document, an empty name or version, a missing file path or no
     * wrapper; otherwise true.
     */
    private boolean checkDocumentFields(Document document) {
        boolean canBeSaved = true;

        if (document == null) {
            canBeSaved = false;
        } else if(document.getDocumentName().isEmpty() ||
                document.getPathToFile() == null ||
                document.getDocumentWrapper() == null ||
                document.getVersion().isEmpty()) {
            canBeSaved = false;
        }

        return canBeSaved;
    }

    /**
     * Each call creates a new Document and panel and registers one more click listener on the same
     * confirm button.
     */
    public void setUpLayout() {
        // The name is preset to "1", so the name check passes unless the editor empties it.
        document = new Document();
        document.setDocumentName("1");
        // prepareLayout has to run first: the two content methods add to leftLayout and
        // rightLayout, which it creates.
        prepareLayout();
        setContentForLeftLayout();
        setContentForRightLayout();
        setSpacing(true);
        confirmButton.setStyleName("primary");
        confirmButton.setWidth(100, Sizeable.Unit.PERCENTAGE);
        confirmButton.addClickListener(clickEvent -> {
            // The wrapper is read from the tree at click time; any other selection, such as a
            // group, sets the document's wrapper to null, which then fails the field check.
            final Object selectedItem = tree.getSelectedItem();
            final boolean notNull = selectedItem != null;
            final boolean isDocumentWrapper = selectedItem instanceof DocumentWrapper;

            Document document = documentEditor.getAddedDoc();
            document.setDocumentWrapper(isDocumentWrapper ? (DocumentWrapper) selectedItem : null);

            if (notNull && isDocumentWrapper && checkDocumentFields(document)) {
                docRepository.save(document);
                Notification.show("Документ успешно добавлен");
            } else {
                // Shown for every failed case, including an empty or non-wrapper tree selection.
                Notification.show("Заполните поля: \n" +
                "-Версия \n" +
                "-Дата начала актуальности \n" +
                "-Дата окончания актуальности \n" +
                "-Загрузите PDF \n" +
                " После заполнения полей нажмите \"Установить параметры\"");
            }
        });
    }

    /**
     * The panel holds a vertical stack: the confirm button above a split panel whose halves are
     * leftLayout and rightLayout.
     */
    private void prepareLayout() {
        VerticalLayout verticalLayout = new VerticalLayout();
        Panel panel = new Panel();
        HorizontalSplitPanel root = new HorizontalSplitPanel();
        verticalLayout.addComponent(confirmButton);
        verticalLayout.addComponent(root);
        leftLayout = new VerticalLayout();
        rightLayout = new VerticalLayout();
        root.setFirstComponent(leftLayout);
        root.setSecondComponent(rightLayout);
        panel.setContent(verticalLayout);
        addComponent(panel);
    }

    private void setContentForRightLayout() {
        // The right side edits the new document in EXTENDED mode; setAddedDoc hands it the
        // instance created in setUpLayout.
        documentEditor = new DocumentEditor(mixtureRepository, workGroupRepository, docRepository, docWrapperRepository, true);
        documentEditor.setType(EditType.EXTENDED);
        documentEditor.setAddedDoc(document);
        rightLayout.addComponent(documentEditor);
        rightLayout.setSizeFull();
    }

    private void setContentForLeftLayout() {
        // Its selected item is what the confirm button reads as the target wrapper.
        tree = new WorkGroupTree(workGroupRepository, TreeMode.VERSION, docWrapperRepository, docRepository);

        documentWrapperEditor = new DocumentWrapperEditor(workGroupRepository, docRepository, docWrapperRepository);
        documentWrapperEditor.setType(EditType.EXTENDED);
        leftLayout.addComponent(tree);
        leftLayout.setSizeFull();
    }
}

/*
 * Builds the one Vaadin screen of the application. Vaadin, not Spring, creates this UI, so init
 * takes the four repositories from the Spring context that DefaultService holds in a static field;
 * Spring must therefore have started before the first request. The add form and the wrapper editor
 * get the repositories directly. A wrapper-mode WorkGroupTree drives the editor through its
 * selection, and the editor keeps that tree so it can redraw it after a save. A search field
 * filters the tree, and the three tabs are added in a fixed order that MainUITest checks by
 * caption and by index.
 */
package od;

import com.vaadin.annotations.Theme;
import com.vaadin.annotations.VaadinServletConfiguration;
import com.vaadin.server.VaadinRequest;
import com.vaadin.server.VaadinServlet;
import com.vaadin.ui.HorizontalSplitPanel;
import com.vaadin.ui.TabSheet;
import com.vaadin.ui.TextField;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;

import javax.servlet.annotation.WebServlet;

import od.UIComponents.DocumentWrapperEditor;
import od.UIComponents.DocumentsCheckerView;
import od.UIComponents.FullDocumentEditor;
import od.UIComponents.TreeMode;
import od.UIComponents.WorkGroupTree;

import org.springframework.context.ApplicationContext;

import ru.od.print_control.entity.DocumentWrapper;
import ru.od.print_control.repository.DocRepository;
import ru.od.print_control.repository.DocWrapperRepository;
import ru.od.print_control.repository.MixtureRepository;
import ru.od.print_control.repository.WorkGroupRepository;
import ru.optimal_drive.odgassist.service.DefaultService;

/**
 * Three tabs: the document checker, the form that adds a document, and the wrapper editor.
 */
@Theme("valo")
public class MainUI extends UI {

    /**
     * Maps every path to this UI; productionMode false leaves Vaadin in debug mode.
     */
    @WebServlet(urlPatterns = "/*", asyncSupported = true)
    @VaadinServletConfiguration(ui = MainUI.class, productionMode = false)
    public static class Servlet extends VaadinServlet {
    }

    @Override
    protected void init(VaadinRequest request) {
        ApplicationContext context = DefaultService.getApplicationContext();
        MixtureRepository mixtureRepository = context.getBean(MixtureRepository.class);
        WorkGroupRepository workGroupRepository = context.getBean(WorkGroupRepository.class);
        DocRepository docRepository = context.getBean(DocRepository.class);
        DocWrapperRepository docWrapperRepository = context.getBean(DocWrapperRepository.class);

        FullDocumentEditor fullDocumentEditor = new FullDocumentEditor(mixtureRepository, workGroupRepository,
                docRepository, docWrapperRepository);
        fullDocumentEditor.setUpLayout();

        WorkGroupTree tree = new WorkGroupTree(workGroupRepository, TreeMode.WRAPPER, docWrapperRepository, docRepository);
        DocumentWrapperEditor editor = new DocumentWrapperEditor(workGroupRepository, docRepository, docWrapperRepository);
        // With the tree set here, saving a wrapper in the editor moves that wrapper's node to its
        // new group, as DocumentWrapperEditorTest asserts.
        editor.setRedrawTree(tree);
        tree.addValueChangeListener(event -> {
            // Deselecting sets the value to null, which must not reach edit.
            if (tree.getValue() != null) {
                editor.edit((DocumentWrapper) tree.getValue());
            }
        });
        TextField search = new TextField("Поиск группы");
        // Each text change refilters the tree with the text typed so far.
        search.addTextChangeListener(event ->
                tree.filterByWorkGroupNameNew(event.getText(), false));
        VerticalLayout treeLayout = new VerticalLayout(search, tree);
        treeLayout.setMargin(true);
        treeLayout.setSpacing(true);

        TabSheet tabs = new TabSheet();
        tabs.setSizeFull();
        tabs.addTab(new DocumentsCheckerView(), "Проверка документов");
        tabs.addTab(fullDocumentEditor, "Добавить документ");
        tabs.addTab(new HorizontalSplitPanel(treeLayout, editor), "Обертки");
        setContent(tabs);
    }
}

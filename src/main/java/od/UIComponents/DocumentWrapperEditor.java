/*
 * Panel that edits one DocumentWrapper: edit(...) reloads the wrapper by id, snapshots it and
 * binds the form fields straight to it, and either the Save button or save() persists it through
 * DocWrapperRepository. The form starts disabled and is disabled again after each save, so every
 * further change needs a new edit(...) call. When a tree was passed to setRedrawTree, saving moves
 * the wrapper's node under its current group in that tree. The user given to setUser controls the
 * super-admin id label and is recorded with the audit entries.
 */
package od.UIComponents;

import com.vaadin.data.fieldgroup.BeanFieldGroup;
import com.vaadin.ui.Button;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.Label;
import com.vaadin.ui.Notification;
import com.vaadin.ui.Panel;
import com.vaadin.ui.TextField;
import com.vaadin.ui.Tree;
import com.vaadin.ui.VerticalLayout;

import od.types.EditType;
import od.util.ComponentEditLogger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import ru.od.print_control.entity.DocumentWrapper;
import ru.od.print_control.entity.User;
import ru.od.print_control.entity.WorkGroup;
import ru.od.print_control.repository.DocRepository;
import ru.od.print_control.repository.DocWrapperRepository;
import ru.od.print_control.repository.WorkGroupRepository;
import ru.optimal_drive.odgassist.service.DefaultService;

public class DocumentWrapperEditor extends Panel {
    private final VerticalLayout verticalLayout;
    /**
     * Wrapper being edited; null until edit(...) succeeds, so a save before that fails inside its
     * try block and is only logged.
     */
    private DocumentWrapper documentWrapperSelected;
    private final WorkGroupRepository workGroupRepository;
    private final DocRepository docRepository;
    private final DocWrapperRepository docWrapperRepository;
    /**
     * Optional external tree refreshed after a save; when null, saving touches only the repository
     * and the audit trail.
     */
    private WorkGroupTree redrawTree;
    private TextField rootDocName = new TextField("Имя документа");
    private Tree workGroup;
    private CheckBox deleted = new CheckBox("Удалено");
    private final CheckBox onlyQaPrint = new CheckBox("Разрешить печать только ООК");
    private Logger logger = LoggerFactory.getLogger(DocumentWrapperEditor.class);
    private EditType type = EditType.DEFAULT;
    /**
     * Copy taken in edit(...) before binding, so it keeps the pre-edit values that save() hands to
     * ComponentEditLogger alongside the edited wrapper.
     */
    private DocumentWrapper documentWrapperBeforeChanges;
    private User user;
    private WorkGroup selectedWorkGroup;
    private Label adminInfo = new Label();

    @Autowired
    public DocumentWrapperEditor(WorkGroupRepository workGroupRepository,
                                 DocRepository docRepository,
                                 DocWrapperRepository docWrapperRepository) {
        this.workGroupRepository = workGroupRepository;
        this.docRepository = docRepository;
        this.docWrapperRepository = docWrapperRepository;
        // The group picker's selected value becomes the wrapper's group on save.
        workGroup = new WorkGroupTree("Родительская группа", workGroupRepository, TreeMode.GROUP, docWrapperRepository, docRepository);
        verticalLayout = new VerticalLayout();
        setContent(verticalLayout);
        Button saveButton = new Button("Сохранить");
        // Save button path: the tree selection becomes the group (a null selection keeps the
        // current group), then the wrapper is saved, the form disabled and redrawTree refreshed,
        // and an audit entry is written only when a user is set. Unlike save(), it writes no
        // ComponentEditLogger record and reports failures with an error notification.
        saveButton.addClickListener(clickEvent -> {
            try {
                selectedWorkGroup = (WorkGroup) workGroup.getValue();
                if (selectedWorkGroup == null) {
                    documentWrapperSelected.setWorkGroup(documentWrapperSelected.getWorkGroup());
                } else {
                    documentWrapperSelected.setWorkGroup(selectedWorkGroup);
                }
                docWrapperRepository.save(documentWrapperSelected);
                verticalLayout.setEnabled(false);
                if (redrawTree != null) {
                    // The node is always removed first and re-added under the new group only when
                    // that group is a node of redrawTree; otherwise the wrapper drops out of that
                    // tree.
                    redrawTree.removeItem(documentWrapperSelected);
                    WorkGroup workGroup = documentWrapperSelected.getWorkGroup();
                    if (redrawTree.containsId(workGroup)) {
                        redrawTree.addItem(documentWrapperSelected);
                        redrawTree.setParent(documentWrapperSelected, workGroup);
                    }
                }
                if (user != null) {
                    DefaultService.getAuditTrailService().changeDocumentWrapper(documentWrapperSelected, user);
                }
            } catch (Exception ex) {
                logger.error("Ошибка при редактировании DocumentWrapper", ex);
                Notification.show("Ошибка при сохранении", Notification.Type.ERROR_MESSAGE);
            }
        });
        // Copies the checkbox value into the wrapper directly; the null check ignores changes made
        // before any wrapper is loaded.
        onlyQaPrint.addValueChangeListener(valueChangeEvent -> {
            if (documentWrapperSelected != null) {
                documentWrapperSelected.setOnlyQaPrint((Boolean) valueChangeEvent.getProperty().getValue());
            }
        });
        verticalLayout.addComponents(rootDocName, workGroup, onlyQaPrint,
                deleted,
                saveButton);
        // Disabled until edit(...) loads a wrapper.
        verticalLayout.setEnabled(false);
        for (Component component : verticalLayout) {
            component.setWidth("100%");
        }
        verticalLayout.setMargin(true);
        verticalLayout.setSpacing(true);
    }

    /**
     * Same save and tree refresh as the Save button, but it calls the audit service whether or not
     * a user is set, records field changes through ComponentEditLogger against
     * documentWrapperBeforeChanges, and only logs failures without notifying the user.
     */
    public void save(){
        try {
            selectedWorkGroup = (WorkGroup) workGroup.getValue();
            if (selectedWorkGroup == null) {
                documentWrapperSelected.setWorkGroup(documentWrapperSelected.getWorkGroup());
            } else {
                documentWrapperSelected.setWorkGroup(selectedWorkGroup);
            }
            docWrapperRepository.save(documentWrapperSelected);
            DefaultService.getAuditTrailService().changeDocumentWrapper(documentWrapperSelected, user);
            ComponentEditLogger editLogger = new ComponentEditLogger(documentWrapperBeforeChanges, documentWrapperSelected, user);
            editLogger.log();
            verticalLayout.setEnabled(false);
            if (redrawTree != null) {
                // Same tree refresh as in the Save button listener.
                redrawTree.removeItem(documentWrapperSelected);
                WorkGroup workGroup = documentWrapperSelected.getWorkGroup();
                if (redrawTree.containsId(workGroup)) {
                    redrawTree.addItem(documentWrapperSelected);
                    redrawTree.setParent(documentWrapperSelected, workGroup);
                }
            }
        } catch (Exception ex) {
            logger.error("Ошибка при редактировании DocumentWrapper", ex);
        }
        verticalLayout.setMargin(true);
        verticalLayout.setSpacing(true);
    }

    /**
     * Only the id of docWrapper is used: the entity is fetched again with findOne, so unsaved
     * changes on the passed object are ignored. The snapshot must be taken before binding, because
     * unbuffered binding writes later field edits straight into documentWrapperSelected.
     */
    public void edit(DocumentWrapper docWrapper) {
        try {
            // For a super-admin the wrapper id is shown as the first row of the form.
            if (user != null && user.isSuperAdmin()) {
                adminInfo.setValue("id = " + docWrapper.getId());
                verticalLayout.addComponentAsFirst(adminInfo);
            }
            // Re-enables the form and each child, whatever EditType was set earlier.
            verticalLayout.setEnabled(true);
            for (Component component : verticalLayout) {
                component.setEnabled(true);
            }
            this.documentWrapperSelected = docWrapperRepository.findOne(docWrapper.getId());
            documentWrapperBeforeChanges = new DocumentWrapper(documentWrapperSelected);
            // Binds this editor's Field members to the wrapper's properties of the same name
            // without buffering, so the bean already holds the edits when saving.
            BeanFieldGroup.bindFieldsUnbuffered(documentWrapperSelected, this);
            // The tree is set from the reloaded wrapper's group, which the binding writes back.
            workGroup.setValue(documentWrapperSelected.getWorkGroup());
        } catch (Exception ex) {
            // Any exception while loading or binding is only logged, after the form has already
            // been enabled.
            logger.error("Отсутствует документ для редактирования", ex);
        }
    }

    /**
     * DEFAULT disables the whole form and EXTENDED enables it; any other value only stores the
     * type.
     */
    public void setType(EditType type) {
        this.type = type;
        if (this.type == EditType.DEFAULT) {
            setComponentsEnabled(false);
        } else if (this.type == EditType.EXTENDED) {
            setComponentsEnabled(true);
        }
    }

    private void setComponentsEnabled(boolean enabled) {
        verticalLayout.setEnabled(enabled);
    }

    /**
     * Hides the "deleted" checkbox; the field stays bound, so the wrapper's value is kept but
     * cannot be changed from this form.
     */
    public void hideRemoveButton() {
        deleted.setVisible(false);
    }

    public void setRedrawTree(WorkGroupTree tree) {
        this.redrawTree = tree;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Group read from the tree at the last save; null before any save, and also null after a save
     * made with no tree selection.
     */
    public WorkGroup getSelectedWorkGroup() {
        return selectedWorkGroup;
    }

    /**
     * Overwritten by the next save, which reads the tree again.
     */
    public void setSelectedWorkGroup(WorkGroup selectedWorkGroup) {
        this.selectedWorkGroup = selectedWorkGroup;
    }
}

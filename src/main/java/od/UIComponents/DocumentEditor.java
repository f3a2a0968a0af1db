/*
 * A Vaadin panel that shows and edits one document's settings: mixture, version, validity dates,
 * print options, watermark and serial-number handling, and the paths to its docx and pdf files.
 * The constructor builds the form once through render(). edit() then loads a document from the
 * repository and binds the form fields unbuffered to it. The save button calls saveChanges only
 * when both dates are filled, and that method behaves according to the type chosen with setType.
 * The upload listeners and the pdf checker report status through colour-coded HTML labels. The
 * download buttons open modal windows that serve files straight from the server disk.
 */
package od.UIComponents;

import com.vaadin.data.fieldgroup.BeanFieldGroup;
import com.vaadin.server.FileDownloader;
import com.vaadin.server.FileResource;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.DateField;
import com.vaadin.ui.Label;
import com.vaadin.ui.Notification;
import com.vaadin.ui.Panel;
import com.vaadin.ui.TextField;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import java.io.File;

import od.types.EditType;
import od.util.DocumentPathInTree;
import od.util.PdfFormatChecker;
import od.util.upload.DocxUploadComponent;
import od.util.upload.PdfUploadComponent;
import od.util.upload.UploadComponent;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import ru.od.print_control.entity.Document;
import ru.od.print_control.entity.Mixture;
import ru.od.print_control.entity.SerialNumberType;
import ru.od.print_control.entity.User;
import ru.od.print_control.entity.WatermarkType;
import ru.od.print_control.repository.DocRepository;
import ru.od.print_control.repository.DocWrapperRepository;
import ru.od.print_control.repository.MixtureRepository;
import ru.od.print_control.repository.WorkGroupRepository;
import ru.optimal_drive.odgassist.service.DefaultService;

public class DocumentEditor extends Panel {

    private final VerticalLayout verticalLayout = new VerticalLayout();
    private Document documentSelected;
    private Document addedDoc;
    private final MixtureRepository mixtureRepository;
    private final WorkGroupRepository workGroupRepository;
    private final DocRepository docRepository;
    private final DocWrapperRepository docWrapperRepository;
    private final ComboBox mixture = new ComboBox("Препарат");
    private final TextField version = new TextField("Версия");
    private final DateField outOfOrderDate = new DateField("Дата окончания актуальности");
    private final DateField startOrderDate = new DateField("Дата начала актуальности");
    private final CheckBox printOnEdge = new CheckBox("Печатать по левому краю");
    private final CheckBox printWithoutSerialNumber = new CheckBox("Печатать без серийного номера");
    private final CheckBox deleted = new CheckBox("Удалено");
    private final ComboBox watermarkType = new ComboBox("Положение водяного знака");
    private final ComboBox serialNumberType = new ComboBox("Управление номером серии");
    private final TextField pathToDocXFile = new TextField("Путь к docx");
    private final  TextField pathToPdfFile = new TextField("Путь к pdf");
    private final Button downloadDocxButton = new Button("Скачать docx");
    private final Button downloadPdfButton  = new Button("Скачать pdf");
    private final Label uploadedBy = new Label("");
    private final Label path = new Label("");
    /**
     * Starts as DEFAULT, so saveChanges persists documentSelected unless setType(EXTENDED) is
     * called first.
     */
    private EditType type = EditType.DEFAULT;
    private UploadComponent docxUploadComponent;
    private UploadComponent pdfUploadComponent;
    private Logger logger = LoggerFactory.getLogger(DocumentEditor.class);
    private Button saveButton;
    /**
     * Filled in edit() with a new Document built from the freshly loaded entity, before the form
     * is bound to that entity.
     */
    private Document documentBeforeEdit;
    private User user;
    private Boolean isSuperAdmin = false;
    private Label pdfValidLabel;
    private Label documentUploadedLabel;
    /**
     * HTML snippets for documentUploadedLabel, which is in HTML content mode, so the markup
     * renders as green or red text instead of showing as tags.
     */
    static String documentUploaded = "<p style=\"color: #00FF00;\">Документ загружен</p>";
    static String documentNotUploaded = "<p style=\"color: #FF0000;\">Документ не загружен</p>";
    private Label adminInfo = new Label();

    @Autowired
    public DocumentEditor(MixtureRepository mixtureRepository, WorkGroupRepository workGroupRepository, DocRepository docRepository,
            DocWrapperRepository docWrapperRepository, boolean superAdmin) {
        super();
        this.mixtureRepository = mixtureRepository;
        this.workGroupRepository = workGroupRepository;
        this.docRepository = docRepository;
        this.docWrapperRepository = docWrapperRepository;
        // Must be set before render(), because render() builds the pdf section only when this flag
        // is true.
        this.isSuperAdmin = superAdmin;
        render();
    }

    private void render() {
        docxUploadComponent = new DocxUploadComponent();
        docxUploadComponent.setUploadSuccessListener((msg) -> {
            // After edit() has bound the fields, this field is tied to the selected document's
            // pathToDocXFile property, so the uploaded path goes straight into that document.
            pathToDocXFile.setValue(docxUploadComponent.getLoadedFileAbsolutePath());
            setDocxCaption(true);
        });
        docxUploadComponent.setUploadFailureListener((msg) -> {
            setDocxCaption(false);
        });

        pdfUploadComponent = new PdfUploadComponent();
        pdfUploadComponent.setUploadSuccessListener((msg) -> {
            // Здесь устанавливаем путь к pdf файлу в textField на синхронный с документом
            pathToPdfFile.setValue(pdfUploadComponent.getLoadedFileAbsolutePath());
            setUpPdfValidnessLabel(true, msg);
        });
        pdfUploadComponent.setUploadFailureListener((msg) -> {
            setUpPdfValidnessLabel(false, msg);
        });
        setContent(verticalLayout);
        watermarkType.addItems(WatermarkType.values());
        saveButton = new Button("Сохранить");
        saveButton.setId("saveDocumentButtonId");
        // Both date fields must hold a value; otherwise nothing is saved and a "check the dates"
        // notification is shown.
        saveButton.addClickListener(clickEvent -> {
            if(!startOrderDate.isEmpty() && !outOfOrderDate.isEmpty()){
                saveChanges();
            } else Notification.show("Проверьте ввод дат");
        });
        VerticalLayout pdfLayout = new VerticalLayout();
        // Hidden by default, but pdfValidLabel is placed in it in every case, so
        // setUpPdfValidnessLabel always has a label to write to.
        pdfLayout.setVisible(false);
        downloadPdfButton.setVisible(true);
        pdfValidLabel = new Label();
        pdfValidLabel.setContentMode(ContentMode.HTML);
        pdfLayout.addComponentAsFirst(pdfValidLabel);
        startOrderDate.setId("startOrderDateId");
        outOfOrderDate.setId("outOfOrderDate");
        // The layout is new and empty when the constructor calls render(), so this branch runs on
        // that call and adds each component once.
        if (verticalLayout.getComponentCount() == 0) {
            documentUploadedLabel = new Label("", ContentMode.HTML);
            verticalLayout.addComponents(path, uploadedBy, mixture, version, startOrderDate, outOfOrderDate, printOnEdge
                    , printWithoutSerialNumber, deleted, watermarkType,
                    serialNumberType, documentUploadedLabel, pathToDocXFile, docxUploadComponent,
                    pdfLayout, downloadDocxButton, saveButton);
            if(isSuperAdmin) {
                pdfLayout.setVisible(true);
                pdfLayout.addComponentAsFirst(pdfValidLabel);
                pdfLayout.addComponent(pathToPdfFile);
                pathToPdfFile.setWidth("100%");
                pdfLayout.addComponent(pdfUploadComponent);
                pdfUploadComponent.setWidth("100%");
                pdfLayout.addComponent(downloadPdfButton);
                downloadPdfButton.setWidth("100%");
                downloadPdfButton.setVisible(true);
                pdfValidLabel.setValue("");
            }
            // The whole form starts disabled until edit() or setType(EXTENDED) enables it.
            verticalLayout.setEnabled(false);
            pathToDocXFile.setEnabled(false);
            verticalLayout.setComponentAlignment(documentUploadedLabel, Alignment.TOP_CENTER);
            printWithoutSerialNumber.addValueChangeListener((event) -> {
                // Ticking "print without serial number" hides the serial-number-type selector, and
                // unticking shows it again.
                serialNumberType.setVisible(!(Boolean) event.getProperty().getValue());
            });
            // Only direct children get full width here; the components inside pdfLayout get their
            // widths from their own setWidth calls above.
            for (Component component : verticalLayout) {
                component.setWidth("100%");
            }
            verticalLayout.setMargin(true);
            verticalLayout.setSpacing(true);
            // Mixture options are read once at construction. Mixtures added later appear only in
            // an editor built after that.
            mixture.addItems(mixtureRepository.findAll());
            serialNumberType.addItems(SerialNumberType.values());
            downloadPdfButton.addClickListener(event -> {
                downloadPdf();
            });
            downloadDocxButton.addClickListener(event -> {
                downloadDocx();
            });
        }
    }

    public void saveChanges() {
        // In DEFAULT mode the fields are bound unbuffered in edit(), so documentSelected already
        // holds the form values and only needs saving. The form is then locked again. This path
        // needs edit() to have run first.
        if (type == EditType.DEFAULT) {
            docRepository.save(documentSelected);
            docxUploadComponent.setEnabled(false);
            verticalLayout.setEnabled(false);

            try {
                // The audit entry is written only when setUser supplied a user. Any failure in it
                // is logged and does not undo the save above.
                if(user != null) {
                    DefaultService.getAuditTrailService().changeDocument(documentSelected, user);
                }
            } catch (Exception ex){
                logger.error("Произошла ошибка при редактировани document", ex);
            }
        } else if (type == EditType.EXTENDED) {
            // In EXTENDED mode the form values are copied into addedDoc, which setAddedDoc must
            // have supplied, and nothing is persisted here. The caller reads the result through
            // getAddedDoc.
            addedDoc.setMixture((Mixture) mixture.getValue());
            addedDoc.setVersion(version.getValue());
            addedDoc.setStartOrderDate(startOrderDate.getValue());
            addedDoc.setOutOfOrderDate(outOfOrderDate.getValue());
            addedDoc.setPrintOnEdge(printOnEdge.getValue());
            addedDoc.setPrintWithoutSerialNumber(printWithoutSerialNumber.getValue());
            addedDoc.setWatermarkType((WatermarkType) watermarkType.getValue());
            addedDoc.setSerialNumberType((SerialNumberType) serialNumberType.getValue());
            addedDoc.setPathToDocXFile(pathToDocXFile.getValue());
            // Passes addedDoc to the upload components again, so any later upload attaches to the
            // same object.
            docxUploadComponent.setDocument(addedDoc);
            pdfUploadComponent.setDocument(addedDoc);
        }
    }

    private void downloadDocx() {
        // The modal window has three outcomes. With no document selected it shows a message. With
        // a path that exists on disk at click time it shows a button that downloads the file. With
        // a missing file, or a null or blank path, it shows an explanatory label.
        Window downloadDocx = new Window("Проверить docx");
        VerticalLayout content = new VerticalLayout();
        content.setSpacing(true);
        content.setMargin(true);
        downloadDocx.setContent(new Panel(content));
        downloadDocx.setModal(true);
        getUI().addWindow(downloadDocx);
        if (documentSelected == null) {
            content.addComponent(new Label("Документ не выбран"));
        } else if ((documentSelected.getPathToDocXFile() != null) && !documentSelected
                .getPathToDocXFile().trim().isEmpty()) {
            if (new File(documentSelected.getPathToDocXFile()).exists()) {
                Button downLoad = new Button("Скачать");
                content.addComponent(downLoad);
                FileDownloader fileDownloader =
                        new FileDownloader(new FileResource(new File(documentSelected.getPathToDocXFile())));
                fileDownloader.extend(downLoad);
            } else {
                content.addComponent(new Label("В настройках документа указан файл, отсутствующий на сервере"));
            }
        } else {
            content.addComponent(new Label("Для данного документа не добавлен docx файл"));
        }
    }

    private void downloadPdf() {
        // Works like downloadDocx, but takes the pdf location from the document's fullPath.
        Window downloadPdf = new Window("Проверить pdf");
        VerticalLayout content = new VerticalLayout();
        content.setSpacing(true);
        content.setMargin(true);
        downloadPdf.setContent(new Panel(content));
        downloadPdf.setModal(true);
        getUI().addWindow(downloadPdf);
        if (documentSelected == null) {
            content.addComponent(new Label("Документ не выбран"));
        } else if ((documentSelected.getFullPath() != null) && !documentSelected
                .getFullPath().trim().isEmpty()) {
            if (new File(documentSelected.getFullPath()).exists()) {
                Button downLoad = new Button("Скачать");
                content.addComponent(downLoad);
                FileDownloader fileDownloader =
                        new FileDownloader(new FileResource(new File(documentSelected.getFullPath())));
                fileDownloader.extend(downLoad);
            } else {
                content.addComponent(new Label("В настройках документа указан файл, отсутствующий на сервере"));
            }
        } else {
            content.addComponent(new Label("Для данного документа не добавлен pdf файл"));
        }
    }

    public void edit(Document document) {
        // Any exception in these steps is logged, and the editor keeps whatever state it had
        // reached at that point.
        try {
            if (user != null && user.isSuperAdmin()){
                adminInfo.setValue("id = " + document.getId());
                verticalLayout.addComponentAsFirst(adminInfo);
            }
            // Re-enables the layout and each direct child. This undoes the disabling done by
            // render(), saveChanges (including the docx upload component) and setType(DEFAULT).
            verticalLayout.setEnabled(true);
            for (Component component : verticalLayout) {
                component.setEnabled(true);
            }
            // The document is reloaded by id, so the form edits the stored entity rather than the
            // instance passed in.
            documentSelected = docRepository.findOne(document.getId());
            documentBeforeEdit = new Document(documentSelected);
            docxUploadComponent.setDocument(documentSelected);
            pdfUploadComponent.setDocument(documentSelected);
            prepareUploadedByLabel();
            try {
                // A NullPointerException while building the tree path is only logged, so the rest
                // of the loading still runs.
                path.setValue(DocumentPathInTree.showPath(document));
            } catch (NullPointerException ex) {
                logger.error("", ex);
            }
            // Binding happens after loading. This editor's fields are matched by name to document
            // properties, and every edit is written straight into documentSelected.
            BeanFieldGroup.bindFieldsUnbuffered(documentSelected, this);
            PdfFormatChecker pdfFormatChecker = new PdfFormatChecker(documentSelected.getFullPath());
            // Checks the pdf at fullPath and shows the checker's message, green when checkDocument
            // succeeds and red otherwise.
            setUpPdfValidnessLabel(pdfFormatChecker.checkDocument(), pdfFormatChecker.getMessage());
            pathToPdfFile.setValue(documentSelected.getFullPath());
            // Both path fields are read-only; their values change only through uploads or the
            // loaded document.
            pathToPdfFile.setEnabled(false);
            pathToDocXFile.setEnabled(false);
        } catch (Exception ex) {
            logger.error("Отсутствует документ для редактирования", ex);
        }
    }

    private void prepareUploadedByLabel() {
        // Produces "Загружен: <uploader> Дата: <creationDate>". When no uploader is recorded,
        // "автоматически" takes its place, for example "Загружен: автоматически Дата:
        // <creationDate>".
        String uploadedByName = "";
        if (documentSelected.getUploadedBy() == null) {
            uploadedByName = "автоматически";
        } else {
            uploadedByName = documentSelected.getUploadedBy().toString();
        }
        String info = String.format("Загружен: %s Дата: %s", uploadedByName, documentSelected.getCreationDate());
        uploadedBy.setValue(info);
    }

    public void hideUploadComponent() {
        // Hides both the docx upload control and its path field, so the docx can be neither
        // replaced nor seen.
        docxUploadComponent.setVisible(false);
        pathToDocXFile.setVisible(false);
    }

    public void hideRemoved() {
        deleted.setVisible(false);
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public void setEnabled(boolean enabled) {
        for (Component component : verticalLayout) {
            component.setEnabled(enabled);
        }
    }

    public void setAddedDoc(Document addedDoc) {
        // The upload components are pointed at the new document right away, so uploads made before
        // saveChanges attach to it.
        this.addedDoc = addedDoc;
        pdfUploadComponent.setDocument(addedDoc);
        docxUploadComponent.setDocument(addedDoc);
    }

    public void setType(EditType editType) {
        // DEFAULT disables the docx path, both download buttons and the whole layout. EXTENDED
        // enables them, renames the save button "Установить параметры" and gives it the "friendly"
        // style.
        type = editType;
        if (type == EditType.DEFAULT) {
            setComponentsEnabled(false);
        } else if (type == EditType.EXTENDED) {
            setComponentsEnabled(true);
            saveButton.setCaption("Установить параметры");
            saveButton.setStyleName("friendly");
        }
    }

    private void setComponentsEnabled(boolean enabled) {
        pathToDocXFile.setEnabled(enabled);
        downloadDocxButton.setEnabled(enabled);
        downloadPdfButton.setEnabled(enabled);
        verticalLayout.setEnabled(enabled);
    }

    public Document getDocumentSelected() {
        return documentSelected;
    }

    public Document getAddedDoc() {
        return addedDoc;
    }

    @SuppressWarnings("Duplicates")
    public static boolean fileIsDocx(String filename) {
        // Compares the extension without regard to case. "Report.DOCX" gives "docx" and returns
        // true; "a.docx.pdf" gives "pdf" and returns false; a name with no extension gives an
        // empty string and returns false.
        return (FilenameUtils.getExtension(filename).toLowerCase().equals("docx"));
    }

    public boolean hasDocx() {
        // Returns true only when the selected document has a docx path, the file exists on disk
        // and its name has a docx extension. documentSelected must be set before calling.
        String pathToDocXFile = documentSelected.getPathToDocXFile();
        if (pathToDocXFile != null) {
            File file = new File(pathToDocXFile);
            if (file.exists()) {
                return fileIsDocx(file.getName());
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Writes to this editor's labels. When fullPath is null the pdf label keeps its previous text.
     */
    public void hideUploadDocumentIfExistsNotCompleteTask(Document documentSelected) {
        // Applies the same docx rule as hasDocx, but to the document passed in. It only updates
        // the status label and leaves the upload component's visibility unchanged.
        if (documentSelected.getPathToDocXFile() != null) {
            File file = new File(documentSelected.getPathToDocXFile());
            if (file.exists() && fileIsDocx(file.getName())) {
                documentUploadedLabel.setValue(documentUploaded);
            } else {
                documentUploadedLabel.setValue(documentNotUploaded);
            }
        } else {
            documentUploadedLabel.setValue(documentNotUploaded);
        }
        // set up pdf label
        if(documentSelected.getFullPath() != null) {
            PdfFormatChecker pdfFormatChecker = new PdfFormatChecker(documentSelected.getFullPath());
            setUpPdfValidnessLabel(pdfFormatChecker.checkDocument(), pdfFormatChecker.getMessage());
        }
    }

    private void setUpPdfValidnessLabel(boolean good, String msg){
        // The message is embedded in a paragraph whose colour is green for a valid pdf and red
        // otherwise. The label renders it as HTML.
        if(good) {
            pdfValidLabel.setValue("<p style=\"color: #00FF00;\">" + msg +"</p>");
        } else {
            pdfValidLabel.setValue("<p style=\"color: #FF0000;\">" + msg +"</p>");
        }
    }

    private void setDocxCaption(boolean isGood) {
        // On failure the red caption says the format is unsupported or the file is damaged.
        if (isGood) {
            documentUploadedLabel.setValue("<p style=\"color: #00FF00;\">Документ успешно загружен</p>");
        } else {
            documentUploadedLabel.setValue("<p style=\"color: #FF0000;\">Документ не загружен: " +
                    "Формат файла не поддерживается или файл поврежден</p>");
        }
    }

    public void hideUploadDocumentIfExists() {
        // Hides the upload control and shows the green caption when the selected document already
        // has a valid docx. Otherwise it shows the control with the red failure caption.
        if (hasDocx()) {
            docxUploadComponent.setVisible(false);
            setDocxCaption(true);
        } else {
            docxUploadComponent.setVisible(true);
            setDocxCaption(false);
        }
    }
    @Override
    public void attach() {
        super.attach();
    }

}

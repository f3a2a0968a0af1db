/*
 * Split view for finding documents whose PDFs fail a format check: the left side holds a date
 * range, a button and a filterable grid, the right side an editor for the clicked document.
 * Pressing the button runs updateGridData, which merges documents matched by creation date and by
 * start-order date, keeps those failing PdfFormatChecker and loads them into the grid's bean
 * container. Clicking a row builds a new DocumentEditor for that document in the right pane.
 * Repositories are looked up from the application context through DefaultService rather than
 * passed in.
 */
package od.UIComponents;

import com.vaadin.data.Container;
import com.vaadin.data.util.AbstractBeanContainer;
import com.vaadin.data.util.BeanItemContainer;
import com.vaadin.data.util.GeneratedPropertyContainer;
import com.vaadin.data.util.filter.SimpleStringFilter;
import com.vaadin.event.ItemClickEvent;
import com.vaadin.shared.ui.MarginInfo;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.DateField;
import com.vaadin.ui.Grid;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.HorizontalSplitPanel;
import com.vaadin.ui.Notification;
import com.vaadin.ui.TextField;
import com.vaadin.ui.VerticalLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import od.util.PdfFormatChecker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.od.print_control.entity.Document;
import ru.od.print_control.repository.DocRepository;
import ru.od.print_control.repository.DocWrapperRepository;
import ru.od.print_control.repository.MixtureRepository;
import ru.od.print_control.repository.WorkGroupRepository;
import ru.optimal_drive.odgassist.service.DefaultService;

public class DocumentsCheckerView extends HorizontalSplitPanel {
    private final Logger logger = LoggerFactory.getLogger(DocumentsCheckerView.class);

    private MixtureRepository mixtureRepository;
    private WorkGroupRepository workGroupRepository;
    private DocRepository docRepository;
    private DocWrapperRepository docWrapperRepository;

    private final Grid documentGrid = new Grid("Документы, требующие проверки");
    private final VerticalLayout documentEditorComponent = new VerticalLayout();
    /**
     * Bean container behind the grid; updateGridData replaces its items and the header filter
     * fields act on it.
     */
    private BeanItemContainer<Document> documentGridContainer = new BeanItemContainer<>(Document.class);

    private final DateField fromDate = new DateField("с");
    private final DateField toDate = new DateField("по");
    private final Button checkDocuments = new Button("Отобразить документы");

    /**
     * Result of the last check, cleared at the start of each run and copied into the container at
     * the end.
     */
    private List<Document> badDocuments = new ArrayList<>();

    public DocumentsCheckerView() {
        mixtureRepository = DefaultService.getApplicationContext().getBean(MixtureRepository.class);
        workGroupRepository = DefaultService.getApplicationContext().getBean(WorkGroupRepository.class);
        docRepository = DefaultService.getApplicationContext().getBean(DocRepository.class);
        docWrapperRepository = DefaultService.getApplicationContext().getBean(DocWrapperRepository.class);

        HorizontalLayout dateFieldHorizontalLayout = new HorizontalLayout();
        dateFieldHorizontalLayout.setWidth("100%");
        dateFieldHorizontalLayout.setSpacing(true);
        dateFieldHorizontalLayout.addComponent(fromDate);
        fromDate.setId("fromDate");
        fromDate.setWidth("100%");
        dateFieldHorizontalLayout.addComponent(toDate);
        toDate.setId("toDate");
        toDate.setWidth("100%");
        dateFieldHorizontalLayout.addComponent(checkDocuments);
        checkDocuments.setId("checkDocuments");
        checkDocuments.setWidth("100%");
        checkDocuments.setStyleName("primary");
        dateFieldHorizontalLayout.setComponentAlignment(checkDocuments, Alignment.BOTTOM_CENTER);

        // Default range is two days either side of now, keeping the time of day: opened on the
        // 10th at 14:00 it runs from the 8th at 14:00 to the 12th at 14:00.
        Calendar fromDateCalendar = Calendar.getInstance();
        fromDateCalendar.add(Calendar.DAY_OF_WEEK, -2);
        fromDate.setValue(fromDateCalendar.getTime());

        Calendar toDateCalendar = Calendar.getInstance();
        toDateCalendar.add(Calendar.DAY_OF_WEEK, 2);
        toDate.setValue(toDateCalendar.getTime());

        VerticalLayout firstComponentVerticalLayout = new VerticalLayout();
        firstComponentVerticalLayout.setSizeFull();
        firstComponentVerticalLayout.setMargin(new MarginInfo(false, true, false, true));
        firstComponentVerticalLayout.setSpacing(true);
        firstComponentVerticalLayout.addComponent(dateFieldHorizontalLayout);
        firstComponentVerticalLayout.addComponent(documentGrid);
        // Gives the grid all the height left below the date row.
        firstComponentVerticalLayout.setExpandRatio(documentGrid, 1f);

        setFirstComponent(firstComponentVerticalLayout);

        // The grid stays empty until this button is pressed. Nothing is loaded on construction.
        // Both dates must be filled. Otherwise only a notification is shown.
        checkDocuments.addClickListener(clickEvent -> {
            if (!fromDate.isEmpty() && !toDate.isEmpty()) {
                this.updateGridData();
            } else Notification.show("Проверьте ввод дат");
        });

        setSecondComponent(documentEditorComponent);
        prepareGrid();
    }

    private void prepareGrid() {
        documentGrid.setId("documentsGrid");
        // Column ids are Document bean property names; the captions set below only change the
        // displayed headers.
        documentGrid.addColumn("documentWrapper");
        documentGrid.addColumn("documentName");
        documentGrid.addColumn("mixture");
        documentGrid.addColumn("uploadedBy");
        documentGrid.getColumn("documentWrapper").setHeaderCaption("Документ");
        documentGrid.getColumn("documentName").setHeaderCaption("Версия");
        documentGrid.getColumn("mixture").setHeaderCaption("Препарат");
        documentGrid.getColumn("uploadedBy").setHeaderCaption("Пользователь");

        documentGrid.setContainerDataSource(documentGridContainer);
        documentGrid.setSizeFull();

        // Item ids of a BeanItemContainer are the beans themselves, so the clicked id can be cast
        // to Document.
        documentGrid.addItemClickListener(itemClickEvent -> clickOnDocument(itemClickEvent));

        constructFilterRow(documentGrid);
    }

    private void clickOnDocument(ItemClickEvent itemClickEvent) {
        selectDocument((Document) itemClickEvent.getItemId());
    }

    /**
     * Adds a header row with one text filter per container property. Filtering needs the
     * underlying bean container, unwrapped from a GeneratedPropertyContainer if needed; for any
     * other container the row is added but left empty.
     */
    private void constructFilterRow(final Grid grid) {
        final Grid.HeaderRow filterRow = grid.appendHeaderRow();
        Container.Indexed containerDataSource = grid.getContainerDataSource();
        AbstractBeanContainer container;
        if (containerDataSource instanceof GeneratedPropertyContainer) {
            GeneratedPropertyContainer gpc = (GeneratedPropertyContainer) containerDataSource;
            container = (AbstractBeanContainer) gpc.getWrappedContainer();
        } else if (containerDataSource instanceof AbstractBeanContainer) {
            container = (AbstractBeanContainer) containerDataSource;
        } else {
            return;
        }
        // Each field replaces only its own property's filter, so filters typed in several columns
        // apply together.
        for (Object pid : grid.getContainerDataSource().getContainerPropertyIds()) {
            final Grid.HeaderCell cell = filterRow.getCell(pid);
            TextField filterField = new TextField();
            filterField.setColumns(7);
            final HorizontalLayout textLayout = new HorizontalLayout(filterField);

            textLayout.setVisible(true);
            filterField.addTextChangeListener(change -> {
                container.removeContainerFilters(pid);
                // Case-insensitive substring match: typing "asp" keeps a value such as "GASP".
                // Clearing the field just removes that column's filter.
                if (!change.getText().isEmpty()) {
                    container.addContainerFilter(new SimpleStringFilter(pid, change.getText(), true, false));
                }
            });

            // Properties with no grid column have no header cell and get no filter field.
            if (cell != null) {
                cell.setComponent(textLayout);
            }
        }
    }

    /**
     * Runs two repository queries over the same range, one taking Date values and one taking
     * Calendar values, merges them without duplicate ids and keeps every document whose PDF fails
     * the check.
     */
    private void updateGridData() {
        badDocuments.clear();
        List<Document> byCreationDateBetween = docRepository.findByCreationDateBetween(fromDate.getValue(), toDate.getValue());

        Calendar fromCalendar = Calendar.getInstance();
        fromCalendar.setTime(fromDate.getValue());

        Calendar toCalendar = Calendar.getInstance();
        toCalendar.setTime(toDate.getValue());

        List<Document> byStartOrderDateBetween = docRepository.findByStartOrderDateBetween(fromCalendar, toCalendar);

        List<Document> allDocuments = new ArrayList<>(byCreationDateBetween);

        // A start-order match is added only when no listed document with a non-null id has the
        // same id; a match whose own id is null is always added. Example: creation matches with
        // ids 1 and 2 plus start-order matches with ids 2 and 3 give 1, 2, 3.
        for (Document byStartOrderDate : byStartOrderDateBetween) {
            if (allDocuments.stream()
                    .filter(listed -> listed.getId() != null)
                    .noneMatch(listed -> listed.getId().equals(byStartOrderDate.getId())))
                allDocuments.add(byStartOrderDate);
        }

        // A document counts as bad when its full path is null or checkDocument() returns false;
        // only a non-null path that passes the check is skipped.
        for (Document document : allDocuments) {
            String fullFilePath = document.getFullPath();
            PdfFormatChecker checker = new PdfFormatChecker(fullFilePath);
            if (fullFilePath != null && checker.checkDocument()) {
                continue;
            }
            // contains relies on Document.equals, so this drops only entries equal to one already
            // collected.
            if (badDocuments.contains(document)) {
                continue;
            }
            badDocuments.add(document);
        }
        // The container is emptied first so each run shows only the latest result.
        documentGridContainer.removeAllItems();
        documentGridContainer.addAll(badDocuments);
        logger.info("Found " + badDocuments.size() + " bad documents");
    }

    /**
     * A fresh DocumentEditor is built on every click and replaces whatever editor the right pane
     * held; nothing from the previous editor is carried over.
     */
    private void selectDocument(Document document) {
        DocumentEditor editor = new DocumentEditor(mixtureRepository,
                workGroupRepository, docRepository, docWrapperRepository, true);
        editor.edit(document);
        documentEditorComponent.removeAllComponents();
        documentEditorComponent.addComponent(editor);
    }
}

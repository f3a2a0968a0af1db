/*
 * Base for UI tests: boots the program's Spring context on a named H2 in-memory database whose
 * schema is created and dropped with the context, with the upload path set to the temp dir, and
 * injects the repositories. openUi builds a MainUI inside a hand-made VaadinSession that the
 * calling thread holds locked, and stores it in ui for subclasses. The other helpers save groups
 * and wrappers, walk component trees by type and caption, fire item clicks and uploads the way
 * Vaadin would, and write small PDF and docx files to temp files. The static helpers need no
 * context, so plain unit tests import them too.
 */
package od;

import com.vaadin.event.ItemClickEvent;
import com.vaadin.server.ClientConnector;
import com.vaadin.server.VaadinSession;
import com.vaadin.shared.MouseEventDetails;
import com.vaadin.ui.AbstractComponent;
import com.vaadin.ui.Component;
import com.vaadin.ui.HasComponents;
import com.vaadin.ui.TabSheet;
import com.vaadin.ui.UI;
import com.vaadin.ui.Upload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import od.util.upload.UploadComponent;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

import ru.od.print_control.entity.DocumentWrapper;
import ru.od.print_control.entity.WorkGroup;
import ru.od.print_control.repository.DocRepository;
import ru.od.print_control.repository.DocWrapperRepository;
import ru.od.print_control.repository.MixtureRepository;
import ru.od.print_control.repository.WorkGroupRepository;

/**
 * The program's Spring context on an in-memory database, a MainUI in a server-side session, and
 * the files and clicks that a user would give it.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(properties = {
        "spring.datasource.url=jdbc:h2:mem:printcontrol;DB_CLOSE_DELAY=-1",
        "spring.jpa.hibernate.ddl-auto=create-drop",
        "pathToFtp=${java.io.tmpdir}"})
public abstract class UiTestBase {

    @Autowired
    protected MixtureRepository mixtureRepository;
    @Autowired
    protected WorkGroupRepository workGroupRepository;
    @Autowired
    protected DocRepository docRepository;
    @Autowired
    protected DocWrapperRepository docWrapperRepository;

    // Null until openUi runs; selectTab reads it.
    protected MainUI ui;

    /** Builds the UI as the servlet does, in a session that this thread holds locked. */
    protected MainUI openUi() {
        // The session has no service; the anonymous subclass supplies its own lock and connector
        // ids.
        VaadinSession session = new VaadinSession(null) {
            private final ReentrantLock lock = new ReentrantLock();
            private int connectors;

            {
                // Locks at construction, so the thread that creates the session holds it, as
                // Vaadin requires of a thread that changes components.
                lock.lock();
            }

            @Override
            public Lock getLockInstance() {
                return lock;
            }

            @Override
            public String createConnectorId(ClientConnector connector) {
                // Ids are counted per session from one: the first connector gets "1", the next
                // "2".
                return String.valueOf(++connectors);
            }
        };
        // Set before MainUI is built, so code run by its constructor and init that looks up the
        // current session or UI finds these.
        VaadinSession.setCurrent(session);
        ui = new MainUI();
        UI.setCurrent(ui);
        ui.setSession(session);
        // Passes no request, since there is none outside a servlet.
        ui.init(null);
        return ui;
    }

    // Expects the UI content to be a TabSheet; selects and returns the first tab whose caption
    // matches exactly, otherwise fails the test with the caption it looked for.
    protected Component selectTab(String caption) {
        TabSheet tabs = (TabSheet) ui.getContent();
        for (Component component : tabs) {
            if (tabs.getTab(component).getCaption().equals(caption)) {
                tabs.setSelectedTab(component);
                return component;
            }
        }
        throw new AssertionError("no tab " + caption);
    }

    // Saves and returns the stored group; a null parent makes it a root.
    protected WorkGroup group(String name, WorkGroup parent) {
        WorkGroup group = new WorkGroup();
        group.setGroupName(name);
        group.setWorkGroup(parent);
        return workGroupRepository.save(group);
    }

    protected DocumentWrapper wrapper(String name, WorkGroup group) {
        DocumentWrapper wrapper = new DocumentWrapper();
        wrapper.setRootDocName(name);
        wrapper.setWorkGroup(group);
        return docWrapperRepository.save(wrapper);
    }

    // Depth-first, the root itself first, then each child's subtree in the container's iteration
    // order.
    public static <T extends Component> List<T> findAll(Component root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof HasComponents) {
            for (Component child : (HasComponents) root) {
                found.addAll(findAll(child, type));
            }
        }
        return found;
    }

    /** The first component of the type whose caption or id is the given text. */
    public static <T extends Component> T find(Component root, Class<T> type, String captionOrId) {
        // A missing match throws AssertionError, so the test fails naming the text.
        return findAll(root, type).stream()
                .filter(c -> captionOrId.equals(c.getCaption()) || captionOrId.equals(c.getId()))
                .findFirst().orElseThrow(() -> new AssertionError("no " + captionOrId));
    }

    // Calls each registered ItemClickListener directly with a synthetic event that has no item or
    // property id and default mouse details.
    public static void clickItem(AbstractComponent source, Object itemId) {
        for (Object listener : source.getListeners(ItemClickEvent.class)) {
            ((ItemClickEvent.ItemClickListener) listener)
                    .itemClick(new ItemClickEvent(source, null, itemId, null, new MouseEventDetails()));
        }
    }

    /** Sends the file through the component as the Upload widget does. */
    public static void upload(UploadComponent component, File file) throws IOException {
        // The receiver's stream is closed by try-with-resources before uploadSucceeded is called,
        // in the order the widget uses: receive, write, close, then success.
        try (OutputStream out = component.receiveUpload(file.getName(), "application/octet-stream")) {
            Files.copy(file.toPath(), out);
        }
        component.uploadSucceeded(new Upload.SucceededEvent(new Upload(), file.getName(),
                "application/octet-stream", file.length()));
    }

    // One blank page per rectangle, in the given order; with no arguments the document has no
    // pages.
    public static File pdf(PDRectangle... pages) throws IOException {
        File file = File.createTempFile("test", ".pdf");
        try (PDDocument document = new PDDocument()) {
            for (PDRectangle page : pages) {
                document.addPage(new PDPage(page));
            }
            document.save(file);
        }
        return file;
    }

    // A zip with the single named entry holding "<Types/>", not a full document, so tests choose
    // which entry is present.
    public static File docx(String entryName) throws IOException {
        File file = File.createTempFile("test", ".docx");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry(entryName));
            zip.write("<Types/>".getBytes());
            zip.closeEntry();
        }
        return file;
    }
}

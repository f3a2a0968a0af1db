/*
 * Checks the log line that ComponentEditLogger builds for a changed wrapper, for an unchanged one
 * with no user, and for a null before-object.
 */
package od.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ru.od.print_control.entity.DocumentWrapper;
import ru.od.print_control.entity.User;

public class ComponentEditLoggerTest {

    @Test
    public void describesChangedUnchangedAndEmptyEdits() {
        User user = new User();
        user.setName("Ivanov");
        DocumentWrapper before = new DocumentWrapper();
        before.setRootDocName("Old");
        // Built from before, so only the name differs between the two.
        DocumentWrapper after = new DocumentWrapper(before);
        after.setRootDocName("New");

        // Not stored yet, so the id cannot be read and is shown as -1.
        assertEquals("[ EDIT_DOCUMENT_WRAPPER ] User: Ivanov edit: id:-1 before: Old after: New",
                new ComponentEditLogger(before, after, user).getMessageToLogger());
        // The same object on both sides reports "has no changes", and a null user leaves the name
        // blank after "User:".
        assertEquals("[ EDIT_DOCUMENT_WRAPPER ] User: empty edit: id:-1 has no changes",
                new ComponentEditLogger(before, before, null).getMessageToLogger());
        assertEquals("empty objects", new ComponentEditLogger(null, after, user).getMessageToLogger());
    }
}

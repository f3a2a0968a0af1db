/*
 * Builds and writes one info-level line about an edit of a work group, document or document
 * wrapper, from the object before the edit, the edited object and the user. getMessageToLogger
 * picks the action type and id from the before-object's class, then prints both states or a
 * no-changes note.
 */
package od.util;

import od.ActionType;

import ru.od.print_control.entity.Document;
import ru.od.print_control.entity.DocumentWrapper;
import ru.od.print_control.entity.User;
import ru.od.print_control.entity.WorkGroup;
import ru.optimal_drive.global_loggers.ActionLogger;

public class ComponentEditLogger {

	private Object objectBeforeEdit;
	private Object selectedObjectEdit;
	private ActionType actionType;
	private User user;

	public ComponentEditLogger(Object objectBeforeEdit, Object selectedObjectEdit, User user) {
		this.objectBeforeEdit = objectBeforeEdit;
		this.selectedObjectEdit = selectedObjectEdit;
		this.user = user;
	}

	public String getMessageToLogger() {
		String result;
		// If either object is missing, the result is a fixed text, and the user and action type
		// are not read.
		if (objectBeforeEdit == null || selectedObjectEdit == null) {
			result = "empty objects";
		} else {
			String userValue = "empty";
			if (user != null) {
				userValue = user.toString();
			}
			// This must run before formatting; for any other class actionType keeps its earlier
			// value, which is null if it was never set.
			setActionType();

			// Whether an edit counts as a change depends on the entities' equals.
			if (!objectBeforeEdit.equals(selectedObjectEdit)) {
				result = String.format("[ %s ] User: %s edit: id:%s before: %s after: %s", actionType, userValue,
						getObjectId(), objectBeforeEdit, selectedObjectEdit);
			} else {
				result = String.format("[ %s ] User: %s edit: id:%s has no changes", actionType, userValue,
						getObjectId());
			}
		}
		return result;
	}

	private void setActionType() {
		if (objectBeforeEdit instanceof WorkGroup) {
			actionType = ActionType.EDIT_WORK_GROUP;
		} else if (objectBeforeEdit instanceof Document) {
			actionType = ActionType.EDIT_DOCUMENT;
		} else if (objectBeforeEdit instanceof DocumentWrapper) {
			actionType = ActionType.EDIT_DOCUMENT_WRAPPER;
		}
	}

	private long getObjectId() {
		long id = 0;
		try {
			if (objectBeforeEdit instanceof WorkGroup) {
				id = ((WorkGroup) objectBeforeEdit).getId().intValue();
			} else if (objectBeforeEdit instanceof Document) {
				id = ((Document) objectBeforeEdit).getId();
			} else if (objectBeforeEdit instanceof DocumentWrapper) {
				id = ((DocumentWrapper) objectBeforeEdit).getId().intValue();
			}
		} catch (Exception ex) {
			// Any failure while reading the id, such as a null id, gives -1; classes that match no
			// branch give 0.
			id = -1;
		}

		return id;
	}

	public void log() {
		ActionLogger.logger.info(getMessageToLogger());
	}
}

/*
 * Renders a document's place in the work-group hierarchy as slash-separated text for display.
 * getWorkGroup climbs parent links to the root, reverses the list and wraps each name in slashes.
 * Each public method then appends the wrapper and a last segment: the version, the document name
 * or the document's text.
 */
package od.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.od.print_control.entity.Document;
import ru.od.print_control.entity.DocumentWrapper;
import ru.od.print_control.entity.WorkGroup;

public class DocumentPathInTree {

	private static Logger logger = LoggerFactory.getLogger(DocumentPathInTree.class);

	private static String getWorkGroup(WorkGroup workGroup) {
		List<WorkGroup> workGroupList = new ArrayList<>();
		workGroupList.add(workGroup);

		StringBuilder result = new StringBuilder();

		while (workGroup.getWorkGroup() != null) {
			workGroup = workGroup.getWorkGroup();
			workGroupList.add(workGroup);
		}

		// Reversal puts the root first: a group B under root A gives "/A/B/".
		Collections.reverse(workGroupList);
		for (WorkGroup group: workGroupList) {
			result.append("/");
			result.append(group);
		}

		result.append("/");
		return result.toString();
	}

	public static String showPathWithVersion(Document document) {

		// These reads are outside the try, so a null wrapper throws to the caller instead of
		// returning the fallback text.
		DocumentWrapper wrapper = document.getDocumentWrapper();
		WorkGroup nearWorkGroup = wrapper.getWorkGroup();


		try {
			if (document.getVersion() != null) {
				return (getWorkGroup(nearWorkGroup) + wrapper + "/" +
						document.getVersion());
			} else {
				// A null version ends the path with a notice in place of the version.
				return (getWorkGroup(nearWorkGroup) + wrapper + "/" + "Версия не указана. Обратитесь к администратору.");
			}
		} catch (Exception exception) {
			return "Путь не найден. Обратитесь к администратору";
		}
	}

	public static String showPathWithoutDate(Document document) {

		DocumentWrapper wrapper = document.getDocumentWrapper();
		WorkGroup nearWorkGroup = wrapper.getWorkGroup();

		try {
			return (getWorkGroup(nearWorkGroup) + wrapper + "/" + document.getDocumentName());
		} catch (Exception exception) {
			return "bad path";
		}
	}


	public static String showPath(Document document) {
		DocumentWrapper wrapper = document.getDocumentWrapper();
		WorkGroup nearWorkGroup = wrapper.getWorkGroup();

		try {
			return (getWorkGroup(nearWorkGroup) + wrapper + "/" + document.toString());
		} catch (Exception ex) {
			// The fallback rebuilds the same prefix and uses the version as the last segment.
			logger.error("bad path");
			return (getWorkGroup(nearWorkGroup) + wrapper + "/" + document.getVersion());
		}
	}
}

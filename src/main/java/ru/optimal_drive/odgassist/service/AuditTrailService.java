/*
 * Formats each change as one info line on ActionLogger: the action type, the user, the id and the
 * entity's own text.
 */
package ru.optimal_drive.odgassist.service;

import od.ActionType;

import org.springframework.stereotype.Service;

import ru.od.print_control.entity.Document;
import ru.od.print_control.entity.DocumentWrapper;
import ru.od.print_control.entity.User;
import ru.optimal_drive.global_loggers.ActionLogger;

/**
 * Writes one audit entry per stored change through ActionLogger.
 */
@Service
public class AuditTrailService {

    public void changeDocument(Document document, User user) {
        log(ActionType.EDIT_DOCUMENT, user, document.getId(), document);
    }

    public void changeDocumentWrapper(DocumentWrapper documentWrapper, User user) {
        log(ActionType.EDIT_DOCUMENT_WRAPPER, user, documentWrapper.getId(), documentWrapper);
    }

    private void log(ActionType actionType, User user, Long id, Object object) {
        // Example: a wrapper with id 7 named "Leaflet 2", saved by user Ivanov, gives "[
        // EDIT_DOCUMENT_WRAPPER ] User: Ivanov id:7 Leaflet 2"; the entities' toString supply the
        // names.
        ActionLogger.logger.info("[ {} ] User: {} id:{} {}", actionType, user, id, object);
    }
}

package ru.optimal_drive.global_loggers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The log of user actions, apart from the technical logs.
 */
public final class ActionLogger {

    public static final Logger logger = LoggerFactory.getLogger(ActionLogger.class);

    private ActionLogger() {
    }
}

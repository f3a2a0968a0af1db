package ru.optimal_drive.odgassist.service;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Service;

/**
 * Keeps the Spring context for the code that Spring does not create (the Vaadin components).
 */
@Service
public class DefaultService implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) {
        applicationContext = context;
    }

    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    public static AuditTrailService getAuditTrailService() {
        return applicationContext.getBean(AuditTrailService.class);
    }
}

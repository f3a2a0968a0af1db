package ru.optimal_drive.test_annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class that implements a user requirement (URS) and describes it.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface UrsElement {

    String description();

    UrsType ursType();
}

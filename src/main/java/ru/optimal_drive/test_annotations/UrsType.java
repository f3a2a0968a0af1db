package ru.optimal_drive.test_annotations;

/**
 * The kind of requirement an {@link UrsElement} implements.
 */
public enum UrsType {
    LOGIC
}

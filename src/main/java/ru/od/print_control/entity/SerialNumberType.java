package ru.od.print_control.entity;

/**
 * How the serial number is handled when a document is printed.
 */
public enum SerialNumberType {
    AUTOMATIC,
    MANUAL
}

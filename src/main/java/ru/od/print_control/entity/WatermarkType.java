package ru.od.print_control.entity;

/**
 * Where the watermark is printed on a page.
 */
public enum WatermarkType {
    NONE,
    TOP,
    CENTER,
    BOTTOM
}

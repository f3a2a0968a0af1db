package od.types;

// типы редактирования
public enum EditType {
    /**
     * Reordering these constants changes their ordinal() values and the order of values().
     */
    DEFAULT, // редактирование стандартное
    EXTENDED // расширенное
}

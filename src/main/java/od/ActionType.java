/*
 * Lists the kinds of user action as enum constants. Each constant carries a text label spelled the
 * same as its own name, and toString returns that label.
 */
package od;

public enum ActionType {
    PRINT("PRINT"),
    REPRINT("REPRINT"),

    SEND_REQUEST("SEND_REQUEST"),

    EDIT_DOCUMENT("EDIT_DOCUMENT"),
    EDIT_WORK_GROUP("EDIT_WORK_GROUP"),

    ADD_NEW_DOCUMENT("ADD_NEW_DOCUMENT"),
    ADD_NEW_WORK_GROUP("ADD_NEW_WORK_GROUP"),

    EDIT_DOCUMENT_WRAPPER("EDIT_DOCUMENT_WRAPPER"),
    ADD_NEW_DOCUMENT_WRAPPER("ADD_NEW_DOCUMENT_WRAPPER");

    private final String title;

    ActionType(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return title;
    }

}

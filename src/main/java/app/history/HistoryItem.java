/*
 * Holds one history row for display, storing null text fields as empty strings and keeping a
 * trimmed copy of the description next to the full text. Only the description and the pinned flag
 * can change after construction.
 */
package app.history;

class HistoryItem {

    private final int id;
    private final String title;
    private String description;
    private String trimmedDescription;
    private final int category;
    private final String date;
    private boolean pinned;

    /**
     * The pinned flag is true only for 1; 0, 2 or any other value gives false.
     */
    public HistoryItem(int id, String title, String description, int category, String date, int pinned) {
        this.id = id;
        this.title = title != null ? title: "";
        this.setDescription(description);
        this.category = category;
        this.date = (date != null ? date : "");
        this.pinned = pinned == 1;
    }

    public int getId() {
        return id;
    }

    public int getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Both fields are set together, so the trimmed copy shown in rows always matches the full text
     * used by the dialogs. Null becomes an empty string in each.
     */
    public void setDescription(String description)
    {
        this.description = description != null ? description : "";
        this.trimmedDescription = description != null ? description.trim() : "";
    }

    public String getTrimmedDescription() {
        return trimmedDescription;
    }

    public boolean isPinned() {
        return pinned;
    }

    public String getDate() {
        return date;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }
}

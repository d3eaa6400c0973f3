package v1;

/**
 * A tap on a history row. Actions: 1 details, 2 pin, 3 edit, 4 delete; position indexes the list
 * with its ad rows.
 */
public interface OnItemActionListener {
    void onAction(int action, int position);
}

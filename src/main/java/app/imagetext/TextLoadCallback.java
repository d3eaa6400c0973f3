/*
 * Carries a load's outcome: a flag with text, or an exception.
 */
package app.imagetext;

public interface TextLoadCallback {
    void onError(Exception e);

    void onResult(boolean success, String message);
}

/*
 * Lets a dialog report which control closed it, as one of the four RESULT_BTN codes.
 */
package com.ea.image.text.Utils;

public interface IDialogCallback {

    int RESULT_BTN_OK = 1;
    int RESULT_BTN_CANCEL = 2;
    int RESULT_BTN_NEUTRAL = 3;
    int RESULT_BTN_DISMISS = 4;

    void onDialogResult(int result);
}

/*
 * Handles the Ok press of the text input dialog. It stores the typed text and sets the received
 * flag on the shared PlatformUtilitiesAndroid, then passes the text to
 * GameGDX.instance.onNativeCallback under the dialog's callbackId.
 */
package com.taltavik.newgameproject.android;

import android.content.DialogInterface;
import android.widget.EditText;

import com.taltavik.platform.GameGDX;

class InputConfirmListener implements DialogInterface.OnClickListener {
    public final EditText inputField;
    public final InputDialogRunnable runnable;
    public InputConfirmListener(InputDialogRunnable runnable, EditText input)
    {
        this.runnable = runnable;
        this.inputField = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int id)
    {

        runnable.platform.inputText = inputField.getText().toString();
        runnable.platform.inputReceived = true;
        // Empty or whitespace-only input is reported as null. Any other input is passed as typed,
        // untrimmed.
        if (runnable.platform.inputText != null && runnable.platform.inputText.trim().equals(""))
        {
            GameGDX.instance.onNativeCallback(runnable.callbackId, null);
        }
        else
        {
            GameGDX.instance.onNativeCallback(runnable.callbackId, runnable.platform.inputText);
        }
    }
}

/*
 * Builds and shows a blank-titled alert dialog with a one-line text field, using message as the
 * prompt. Its Ok button hands the field to InputConfirmListener, which reads callbackId and
 * platform from this object.
 */
package com.taltavik.newgameproject.android;

import android.app.AlertDialog;
import android.text.InputFilter;
import android.widget.EditText;

/**
 * Must run on the UI thread; showInputDialog posts it there.
 */
class InputDialogRunnable implements Runnable
{
    public final String message;
    public final int callbackId;
    public final PlatformUtilitiesAndroid platform;
    public InputDialogRunnable(final PlatformUtilitiesAndroid context, final String message, int callbackId)
    {
        this.platform = context;
        this.message = message;
        this.callbackId = callbackId;
    }

    @Override
    public void run()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(PlatformUtilitiesAndroid.appContext);
        builder.setTitle("");
        builder.setMessage(message);
        final EditText input = new EditText(PlatformUtilitiesAndroid.appContext);
        // Typing stops at 15 characters.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        builder.setView(input);
        // Back presses and outside taps do not close the dialog, so it only ends through Ok and
        // always reports a result.
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new InputConfirmListener(this,input));
        builder.show();
    }
}

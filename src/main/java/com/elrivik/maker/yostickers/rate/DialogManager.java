/*
 * Builds the rate-the-app AlertDialog from a DialogOptions object: it always sets the message,
 * adds a title and custom view only when the options supply them, and adds up to three buttons.
 * Each button handler first updates the rating preferences through PreferenceHelper. It then
 * passes the button's which value to the optional OnClickButtonListener, which is captured when
 * the dialog is built.
 */
package com.elrivik.maker.yostickers.rate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

final class DialogManager {

    /**
     * Blocks instantiation; the class offers only the static create method.
     */
    private DialogManager() {
    }

    static Dialog create(final Context context, final DialogOptions options) {
        AlertDialog.Builder builder = Utils.getDialogBuilder(context);
        builder.setMessage(options.getMessageText(context));
        if (options.shouldShowTitle()) {
            builder.setTitle(options.getTitleText(context));
        }
        builder.setCancelable(options.getCancelable());
        View view = options.getView();
        if (view != null) {
            builder.setView(view);
        }
        final OnClickButtonListener listener = options.getListener();
        builder.setPositiveButton(
                options.getPositiveText(context),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        // Any store type other than GOOGLEPLAY, including null, opens the Amazon
                        // Appstore intent.
                        if (options.getStoreType() == StoreType.GOOGLEPLAY) {
                            intent = IntentHelper.createIntentForGooglePlay(context);
                        } else {
                            intent = IntentHelper.createIntentForAmazonAppstore(context);
                        }
                        // If no activity can handle the intent, startActivity throws, and the flag
                        // update and listener call below are skipped.
                        context.startActivity(intent);
                        // Accepting clears the agree-to-show flag, just as the negative button
                        // does.
                        PreferenceHelper.setAgreeShowDialog(context, false);
                        if (listener != null) {
                            listener.onClickButton(which);
                        }

                    }
                }
        );
        if (options.shouldShowNeutralButton()) {
            builder.setNeutralButton(
                    options.getNeutralText(context),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Remind-later only records a reminder interval and leaves the
                            // agree-to-show flag unchanged.
                            PreferenceHelper.setRemindInterval(context);
                            if (listener != null) {
                                listener.onClickButton(which);
                            }
                        }
                    }
            );
        }
        if (options.shouldShowNegativeButton()) {
            builder.setNegativeButton(
                    options.getNegativeText(context),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PreferenceHelper.setAgreeShowDialog(context, false);
                            if (listener != null) {
                                listener.onClickButton(which);
                            }
                        }
                    }
            );
        }
        // create returns the dialog without showing it; the caller must show it.
        return builder.create();
    }

}

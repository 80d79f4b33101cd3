/*
 * Builds a themed dialog that shows two phone strings, an input view with id ed_content and two
 * text buttons. Callers chain the Builder setters, then call create() or show(), which inflate a
 * fresh layout, fill the two phone views and wire the buttons to the stored listeners. After the
 * dialog exists, get_editconte reads the current input from the layout the builder last inflated,
 * so it must only be called after create() or show().
 */
package com.pelmetro.KFSCloud.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;

public class CompletePhoneDialog extends Dialog {

    /**
     * Three constructors forward to Dialog; Builder.create uses the theme one with
     * R.style.Theme_Light_Dialog.
     */
    public CompletePhoneDialog(Context context) {
        super(context);
    }

    public CompletePhoneDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public CompletePhoneDialog(Context context, int theme) {
        super(context, theme);
    }


    public static class Builder {
        private Context mContext;
        private String mPhoneBefore;
        private String mPhoneAfter;
        private String mPositiveButtonText;
        private String mNegativeButtonText;
        /**
         * Set by create(); until then it is null, and each later create() replaces it with the new
         * dialog's layout.
         */
        private View layout;

        private DialogInterface.OnClickListener mPositiveButtonListener,
                mNegativeButtonListener;

        private boolean mCancelable = true;

        public Builder(Context context) {
            this.mContext = context;

        }

        /**
         * Returns void, so it cannot sit inside a setter chain; the value is applied when create()
         * runs.
         */
        public void setCancelable(boolean cancelable) {
            mCancelable = cancelable;
        }

        public Builder setPhoneBefore(String phone_before) {
            this.mPhoneBefore = phone_before;
            return this;
        }

        public String getPhoneBefore() {
            return mPhoneBefore;
        }

        public Builder setPhoneAfter(String phone_after) {
            this.mPhoneAfter = phone_after;
            return this;
        }

        public String getPhoneAfter() {
            return mPhoneAfter;
        }


        /**
         * The getText result is cast to String, which throws ClassCastException for a styled
         * string resource, so only plain string resources work here.
         */
        public Builder setPositiveButton(int textID, OnClickListener listener) {
            this.mPositiveButtonText = (String) mContext.getText(textID);
            this.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            this.mPositiveButtonText = text;
            this.mPositiveButtonListener = listener;
            return this;
        }

        /**
         * Same String cast rule as setPositiveButton(int); the listener is later called with the
         * dialog and BUTTON_NEGATIVE.
         */
        public Builder setNegativeButton(int textID, OnClickListener listener) {
            this.mNegativeButtonText = (String) mContext.getText(textID);
            this.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            this.mNegativeButtonText = text;
            this.mNegativeButtonListener = listener;
            return this;
        }


        /**
         * Reads every stored field at call time, so setters must run first; each call builds a
         * separate dialog and layout.
         */
        public CompletePhoneDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CompletePhoneDialog dialog = new CompletePhoneDialog(mContext, R.style.Theme_Light_Dialog);

            layout = inflater.inflate(R.layout.dialog_completephone, null);
            dialog.setContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView tv_phone_before = (TextView) layout.findViewById(R.id.tv_phone_before);
            TextView tv_phone_after = (TextView) layout.findViewById(R.id.tv_phone_after);

            // Null phone values are passed straight to setText.
            tv_phone_before.setText(mPhoneBefore);
            tv_phone_after.setText(mPhoneAfter);
            // set the confirm and cancel buttons
            if (mPositiveButtonText != null && mNegativeButtonText != null) {

                // Reached only when both button texts are set; otherwise neither button gets text
                // or a click handler and both keep what the layout defines.
                TextView tv_ok = (TextView) layout.findViewById(R.id.tv_ok);
                tv_ok.setText(mPositiveButtonText);
                if (mPositiveButtonListener != null) {
                    // The handler only forwards to the listener with the dialog and
                    // BUTTON_POSITIVE; dismissing is left to the listener.
                    tv_ok.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            mPositiveButtonListener.onClick(
                                    dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
                TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);
                tv_cancel.setText(mNegativeButtonText);
                if (mNegativeButtonListener != null) {
                    tv_cancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            mNegativeButtonListener.onClick(
                                    dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            }

            dialog.setContentView(layout);

            dialog.setCancelable(mCancelable);
            return dialog;
        }

        /**
         * Needs layout from an earlier create() or show(); before that, layout is null and this
         * throws NullPointerException. It reads from the most recently created dialog.
         */
        public String get_editconte() {

            CodeView editcontent = (CodeView) layout.findViewById(R.id.ed_content);
            String content = editcontent.getInputText();
            return content;
        }

        /**
         * Any exception thrown by Dialog.show() is caught and discarded, so the caller always gets
         * the dialog back even when it did not appear.
         */
        public CompletePhoneDialog show() {
            CompletePhoneDialog dialog = create();
            try {
                dialog.show();
            } catch (Exception e) {
            }

            return dialog;
        }

    }
}

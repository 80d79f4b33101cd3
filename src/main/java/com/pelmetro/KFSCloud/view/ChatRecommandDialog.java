/*
 * Builds a themed dialog that shows a recommendation card with a title, a project line, an image
 * loaded from a URL, an optional info message and two text buttons. Callers chain the Builder
 * setters and then call create() or show(). create() inflates a fresh layout each time, copies the
 * stored values into its views and wires the two buttons to the stored listeners. Values set on
 * the Builder after create() do not reach a dialog that is already built.
 */
package com.pelmetro.KFSCloud.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.utils.LoaderImageExpandUtil;

public class ChatRecommandDialog extends Dialog {

    /**
     * The only constructor takes a theme; Builder.create passes R.style.Theme_Light_Dialog here.
     */
    public ChatRecommandDialog(Context context, int theme) {
        super(context, theme);
    }


    public static class Builder {
        private Context mContext;
        private String mTitle;
        private String mMessage;
        private String mProjcet;
        private String mPicture_url;
        private String mPositiveButtonText;
        private String mNegativeButtonText;
        private View mContentView;
        /**
         * Holds the view inflated by the most recent create(); each call replaces it.
         */
        private View layout;

        private DialogInterface.OnClickListener mPositiveButtonListener,
                mNegativeButtonListener;

        /**
         * Defaults to true and is handed to dialog.setCancelable in create().
         */
        private boolean mCancelable = true;

        public Builder(Context context) {
            this.mContext = context;

        }

        /**
         * Returns void, so it cannot sit inside a setter chain and must be called as its own
         * statement before create().
         */
        public void setCancelable(boolean cancelable) {
            mCancelable = cancelable;
        }

        /**
         * Context.getText returns a CharSequence; for a styled string resource it is not a String
         * and this cast throws ClassCastException, so only plain string resources work here.
         */
        public Builder setTitle(int title) {
            this.mTitle = (String) mContext.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        /**
         * Uses the same String cast as setTitle(int), so the resource must hold plain text.
         */
        public Builder setMessage(int message) {
            this.mMessage = (String) mContext.getText(message);
            return this;
        }

        public Builder setMessage(String message) {
            this.mMessage = message;
            return this;
        }


        public Builder setProject(String projcet) {
            this.mProjcet = projcet;
            return this;
        }

        public Builder setPicture(String picture_url) {
            this.mPicture_url = picture_url;
            return this;
        }

        public Builder setContentView(View v) {
            this.mContentView = v;
            return this;
        }

        public Builder setContentView(int contentViewId) {
            this.mContentView = LayoutInflater.from(mContext).inflate(contentViewId, null);
            return this;
        }

        /**
         * The listener is later called with the built dialog and BUTTON_POSITIVE; nothing here
         * dismisses the dialog, so the listener must do that itself.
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
         * The listener is later called with the built dialog and BUTTON_NEGATIVE; as with the
         * positive button, dismissing is left to the listener.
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
         * Reads every stored field at call time, so all setters must run before this; calling it
         * twice yields two separate dialogs and layouts.
         */
        public ChatRecommandDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final ChatRecommandDialog dialog = new ChatRecommandDialog(mContext, R.style.Theme_Light_Dialog);

            layout = inflater.inflate(R.layout.xfb_chat_recommand_dialog, null);
            dialog.setContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
            tv_title.setText(mTitle);
            TextView tv_proj = (TextView) layout.findViewById(R.id.tv_proj);
            tv_proj.setText(mProjcet);
            ImageView riv_hunxing = (ImageView) layout.findViewById(R.id.riv_hunxing);
            // Loading is delegated with the stored URL, which may be null, and the default
            // drawable for this image slot.
            LoaderImageExpandUtil.displayImage(mPicture_url, riv_hunxing, R.drawable.xfb_chat_recommand_default);
            // set the confirm and cancel buttons
            if (mPositiveButtonText != null && mNegativeButtonText != null) {

                // Reached only when both button texts are set; if either is null, neither button
                // gets text or a click handler and both keep what the layout defines.
                TextView tv_send = (TextView) layout.findViewById(R.id.tv_send);
                tv_send.setText(mPositiveButtonText);
                // With a null listener the button shows its text but has no click handler, so taps
                // do nothing.
                if (mPositiveButtonListener != null) {
                    tv_send.setOnClickListener(new View.OnClickListener() {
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
            TextView tv_proj_info = (TextView) layout.findViewById(R.id.tv_proj_info);
            // A null message leaves the layout's own text in place.
            if (mMessage != null) {
                tv_proj_info.setText(mMessage);
            }

            dialog.setContentView(layout);

            dialog.setCancelable(mCancelable);
            return dialog;
        }

        /**
         * Any exception thrown by Dialog.show() is caught and discarded, so the caller always gets
         * the dialog back even when it did not appear.
         */
        public ChatRecommandDialog show() {
            ChatRecommandDialog dialog = create();
            try {
                dialog.show();
            } catch (Exception e) {
            }

            return dialog;
        }

    }
}

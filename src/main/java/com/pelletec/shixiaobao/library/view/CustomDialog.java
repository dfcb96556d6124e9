/*
 * Builds a styled dialog from the dialog_custom layout through the nested builder. The setters
 * only store values, and create() inflates the view, applies text and visibility, wires the clicks
 * and returns the dialog without showing it. Because the constructor is private, create() is the
 * only way to get an instance. The button handlers read the builder's listener fields at click
 * time, which ties each dialog to the builder that made it.
 */
package com.pelletec.shixiaobao.library.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelletec.shixiaobao.library.R;

/**
 * 通用提示对话框：标题、可选内容、左右两个按钮、可选关闭图标，由 DialogBuilder 创建
 */
public class CustomDialog extends Dialog {

    /**
     * Applies the CustomDialogStyle theme to every instance.
     */
    private CustomDialog(Context context) {
        super(context, R.style.CustomDialogStyle);
    }

    public static class DialogBuilder {
        private Context context;
        private String title;
        private String content;
        private String leftText;
        private String rightText;
        private boolean showContent;
        private boolean showClose;
        /**
         * Fields that are never set keep these defaults: the right button is shown and the dialog
         * is cancelable. The content and close flags start false, so those parts are hidden.
         */
        private boolean showRightButton = true;
        private boolean cancelable = true;
        private LeftClickListener leftListener;
        private RightClickListener rightListener;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public DialogBuilder setShowContent(boolean showContent) {
            this.showContent = showContent;
            return this;
        }

        public DialogBuilder setLeftText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        public DialogBuilder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public DialogBuilder setShowRightButton(boolean showRightButton) {
            this.showRightButton = showRightButton;
            return this;
        }

        public DialogBuilder setShowClose(boolean showClose) {
            this.showClose = showClose;
            return this;
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * The listeners are read when a button is tapped, so they may be set after create().
         */
        public DialogBuilder setLeftListener(LeftClickListener leftListener) {
            this.leftListener = leftListener;
            return this;
        }

        public DialogBuilder setRightListener(RightClickListener rightListener) {
            this.rightListener = rightListener;
            return this;
        }

        /**
         * Either button closes the dialog, then calls its listener.
         */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // Inflated with a null parent, so the root's layout attributes are not resolved
            // against a container; setContentView attaches the view later.
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
            ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(title);
            TextView contentText = (TextView) view.findViewById(R.id.tv_dialog_content);
            contentText.setText(content);
            // The content text is set even when hidden, so setShowContent alone decides whether it
            // appears.
            contentText.setVisibility(showContent ? View.VISIBLE : View.GONE);
            View close = view.findViewById(R.id.iv_dialog_close);
            close.setVisibility(showClose ? View.VISIBLE : View.GONE);
            // The close icon only dismisses the dialog and calls no listener.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            TextView leftButton = (TextView) view.findViewById(R.id.tv_dialog_left);
            leftButton.setText(leftText);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first and calls the listener only if one is set, so with a null
                    // listener the button simply closes the dialog.
                    dialog.dismiss();
                    if (leftListener != null) {
                        leftListener.onClick(v);
                    }
                }
            });
            TextView rightButton = (TextView) view.findViewById(R.id.tv_dialog_right);
            rightButton.setText(rightText);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (rightListener != null) {
                        rightListener.onClick(v);
                    }
                }
            });
            // Hiding the right button also hides the divider line, which leaves just the left
            // button.
            rightButton.setVisibility(showRightButton ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.v_dialog_button_line).setVisibility(showRightButton ? View.VISIBLE : View.GONE);
            dialog.setContentView(view);
            // Applied after the content view is set; false stops the back key from closing the
            // dialog, so only the buttons or the close icon can close it.
            dialog.setCancelable(cancelable);
            return dialog;
        }

        public interface LeftClickListener {
            void onClick(View view);
        }

        public interface RightClickListener {
            void onClick(View view);
        }
    }
}

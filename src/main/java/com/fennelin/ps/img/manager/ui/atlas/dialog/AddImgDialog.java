/*
 * Builds a dialog 90% of the screen width through an abstract builder whose subclass inflates the
 * content view and wires its click handlers. ImgSourceBuilder offers camera, gallery and an
 * optional footer album entry. It passes each choice's intent to an IntentLauncher, and every
 * click then dismisses the dialog. setFooterEnabled has to be called before create, because
 * createContentView reads the flag only while inflating. findView returns views only after
 * inflateView has stored the content view.
 */
package com.fennelin.ps.img.manager.ui.atlas.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.fennelin.ls.library.R;
import com.fennelin.ls.library.imagefile.ImageFileUtil;
import com.fennelin.util.log.Logger;

import java.io.File;

public final class AddImgDialog extends Dialog {

    /**
     * Only the builders below can construct it. The width is truncated from 0.9 times the screen
     * width, so a 1080 px screen gives 972 px.
     */
    private AddImgDialog(Context context) {
        super(context, R.style.dialog_add_img);
        // Outside touches are ignored by default; ImgSourceBuilder.show2 turns them back on after
        // creation.
        setCanceledOnTouchOutside(false);
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        final Window window = getWindow();
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) (0.9d * displayMetrics.widthPixels);
        window.setAttributes(layoutParams);
    }


    /**
     * Holds the context and the most recently created dialog. Subclasses supply the layout, and
     * the base click handler dismisses whichever dialog create produced last.
     */
    public static abstract class DialogBuilder implements View.OnClickListener {


        /**
         * Assigned only in create, so clicks can be handled only after create has run.
         */
        protected AddImgDialog dialog;
        protected Context context;
        /**
         * Remembered from the last inflateView call so findView can search it; until then findView
         * returns null.
         */
        private View contentView;

        private DialogInterface.OnKeyListener keyListener;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * Create the custom dialog
         */
        public AddImgDialog create() {
            // Each call builds a fresh dialog and re-inflates the content, replacing the stored
            // dialog reference.
            dialog = new AddImgDialog(context);
            final View layout = createContentView();
            dialog.setContentView(layout);

            if (keyListener != null) {
                dialog.setOnKeyListener(keyListener);
            }

            return this.dialog;
        }

        /**
         * Keeps the constructor's setting that touching outside does not cancel.
         */
        public AddImgDialog show2() {
            final AddImgDialog dialog = create();
            dialog.show();
            return dialog;
        }


        protected abstract View createContentView();

        protected View inflateView(int layoutId) {
            // Inflating with a null parent means the layout's root layout parameters are not
            // applied; the dialog's window width comes from the constructor.
            contentView = LayoutInflater.from(context).inflate(layoutId, null);
            return contentView;
        }

        protected View findView(int id) {
            return contentView == null ? null : contentView.findViewById(id);
        }

        /**
         * Subclasses call this after handling their own action so the dialog closes on any click.
         */
        public void onClick(View v) {
            dialog.dismiss();
        }
    }


    public static final class ImgSourceBuilder extends DialogBuilder {

        private IntentLauncher launcher;

        /**
         * False unless set, which hides both the footer entry and its divider.
         */
        private boolean footerEnabled;

        public ImgSourceBuilder(Context context, IntentLauncher launcher) {
            super(context);
            this.launcher = launcher;
        }

        @Override
        protected View createContentView() {
            View view = inflateView(R.layout.dlg_add_img);

            // These lookups assume dlg_add_img contains these ids, since findView's result is used
            // without a null check.
            findView(R.id.camera).setOnClickListener(this);
            findView(R.id.photo_album).setOnClickListener(this);

            if (footerEnabled) {
                findView(R.id.foot_album).setOnClickListener(this);
            } else {
                findView(R.id.divider).setVisibility(View.GONE);
                findView(R.id.foot_album).setVisibility(View.GONE);
            }

            return view;
        }


        public void setFooterEnabled(boolean footerEnabled) {
            this.footerEnabled = footerEnabled;
        }

        /**
         * Dispatches on the clicked view id, then dismisses through the base handler whatever the
         * id was.
         */
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.camera) {
                openCamera();
            } else if (id == R.id.photo_album) {
                openGallery();
            } else if (id == R.id.foot_album) {
                openFootAlbum();
            }
            super.onClick(v);
        }

        @Override
        public AddImgDialog show2() {
            final AddImgDialog dialog = create();
            // Unlike the base show2, this dialog can be closed with back or by touching outside.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            return dialog;
        }

        private void openCamera() {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The capture file is named after the current millisecond time. A null result is
            // reported to the user as a missing storage card and nothing is launched.
            File file = ImageFileUtil.createFavoriteFile(context, "" + System.currentTimeMillis());
            if (file == null) {
                Toast.makeText(context, "没有sd卡，暂时不能拍照", Toast.LENGTH_SHORT).show();
            } else {
                Logger.debug("ATLAS", "拍照文件" + file.getAbsolutePath());
                // The same file URI goes into EXTRA_OUTPUT and to the launcher, so the host knows
                // where the camera wrote the photo.
                Uri outputFileUri = Uri.fromFile(file);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                launcher.startCameraCapture(cameraIntent, outputFileUri);
            }
        }

        private void openGallery() {
            Intent pickIntent = new Intent();
            // ACTION_GET_CONTENT with an image MIME type lets the user pick from any app that
            // provides images.
            pickIntent.setType("image/*");
            pickIntent.setAction(Intent.ACTION_GET_CONTENT);

            launcher.startPick(pickIntent);
        }

        private void openFootAlbum() {
            Intent intent = null;
            // startAlbum always receives null from here, so implementations must build their own
            // intent.
            launcher.startAlbum(intent);
        }
    }
}

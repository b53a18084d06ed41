/*
 * Lists the entries of a string-array resource in a full-screen dialog and passes a tapped row to
 * the caller's item listener before dismissing. A tap on the root view dismisses and then calls a
 * stored cancel listener, and the back key also calls it. The listener is kept in a field instead
 * of being handed to Dialog.
 */
package com.fennelin.ps.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fennelin.ps.library.bbs.R;

public class SelectDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * Must name a string array; createView reads it with getStringArray when the dialog is first
     * created.
     */
    private int itemsResId;

    public SelectDialog(final Context context, final AdapterView.OnItemClickListener itemClickListener, final int itemsResId) {
        super(context, R.style.dialog_transparent_40_balck);
        this.itemClickListener = itemClickListener;
        this.itemsResId = itemsResId;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // This skips BaseDialog.onCreate, so setCanceledOnTouchOutside(false) is not applied here.
        setContentView(createView());
    }

    @Override
    protected View createView() {
        final View contentView = getLayoutInflater().inflate(R.layout.dlg_select_listview, null);
        contentView.setOnClickListener(this);
        final ListView itemLv = (ListView) contentView.findViewById(R.id.itemLv);
        final String[] items = getContext().getResources().getStringArray(itemsResId);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.dlg_one_item, R.id.oneTxt, items);
        itemLv.setAdapter(adapter);
        itemLv.setOnItemClickListener(this);
        return contentView;
    }

    DialogInterface.OnCancelListener cancelListener;

    // Kept here instead of being registered with the dialog; invoked manually on outside click and back press
    @Override
    public void setOnCancelListener(final DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
    }

    @Override
    protected void applyWindowSize() {
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The caller's listener runs before dismiss and must not be null; position counts from 0
        // in the array.
        itemClickListener.onItemClick(parent, view, position, id);
        dismiss();
    }

    @Override
    public void onClick(final View v) {
        // Taps on list rows go to onItemClick; this handler only gets clicks on the root view
        // itself.
        dismiss();
        if (cancelListener != null) {
            cancelListener.onCancel(this);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed cancels the dialog when it is cancelable; because the listener was
        // never given to Dialog, it is invoked here by hand.
        super.onBackPressed();
        if (cancelListener != null) {
            cancelListener.onCancel(this);
        }
    }
}

/*
 * Shows a grid of images backed by imgList, a list shared with the adapter and
 * ImgItemClickListener. Delete and lock actions, plus a refresh request on setup, go to the host
 * activity when it implements ImgActionListener. Tapping an image opens a full-size viewer for a
 * result, and an OK result deletes the image that was opened. The list and the selected image are
 * saved to and restored from the instance state.
 */
package com.fennelin.ps.img.manager.ui.atlas.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fennelin.ls.common.module.bean.common.image.ImgResponse;
import com.fennelin.ls.library.R;
import com.fennelin.plugin.lockscreen.base.PluginBaseFragment;
import com.fennelin.ps.img.manager.ui.atlas.activity.ViewLargeImgAct;
import com.fennelin.ps.img.manager.ui.atlas.adapter.AtlasImgAdapter;
import com.fennelin.ps.img.manager.ui.atlas.dialog.ImgActionListener;
import com.fennelin.util.log.Logger;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AtlasImgGridViewFrag extends PluginBaseFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    /**
     * Package-private so ImgItemClickListener can read it. The adapter is built on this list,
     * which is why setImgList refills it instead of assigning a new one.
     */
    List<ImgResponse.OneImg> imgList = new ArrayList<ImgResponse.OneImg>();
    /**
     * Set in onAttach only if the activity implements the interface, and cleared in onDetach.
     */
    ImgActionListener listener;
    private GridView gridView;
    private AtlasImgAdapter adapter;
    private ImgResponse.OneImg selectedImg;

    @Override
    public int getLayoutResId() {
        return R.layout.ls_atlas_gridview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Replaces the list reference with the saved one, so this must happen before
            // initContent builds the adapter from imgList.
            imgList = (List<ImgResponse.OneImg>) savedInstanceState.get("IMG_DATA");
            selectedImg = (ImgResponse.OneImg) savedInstanceState.getSerializable("SELECTED_IMG");
        }
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        adapter = new AtlasImgAdapter(getActivity(), imgList, new ImgItemClickListener(this));

        gridView = (GridView) findView(R.id.image_grally);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);

        gridView.setAdapter(adapter);
        // Assumes the host activity implements ImgActionListener; the host is expected to supply
        // data through setImgList.
        listener.onRefresh();
    }

    public void setImgList(final List<ImgResponse.OneImg> imgList) {
        // Clearing and refilling keeps the adapter's list instance. Before initContent there is no
        // adapter, so only the data is stored.
        this.imgList.clear();
        this.imgList.addAll(imgList);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void enableMultiSelect() {
        // These three methods need the adapter, so they work only after initContent.
        adapter.enableEditMode();
    }

    public void disableMultiSelect() {
        adapter.disableEditMode();
    }

    public boolean isMultiSelect() {
        return adapter.isEditMode();
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.enableEditMode();
        // Returning true consumes the long press, so it does not also trigger the item click.
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ImgActionListener) {
            listener = (ImgActionListener) activity;
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Remembered so onActivityResult knows which image the viewer was showing; it also
        // survives recreation through the saved state.
        selectedImg = imgList.get(position);

        Intent intent = new Intent(getActivity(), ViewLargeImgAct.class);
        intent.setData(Uri.fromFile(new File(imgList.get(position).getSubField().file)));
        // Request code 0x13 is matched again in onActivityResult.
        startActivityForResult(intent, 0x13);
        getActivity().overridePendingTransition(R.anim.large_img_zoom_out, R.anim.plugin_anim_none);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.debug("ATLAS", "保存数据");
        // The default list is an ArrayList, which is Serializable, so the cast holds for it.
        outState.putSerializable("IMG_DATA", (Serializable) imgList);
        outState.putSerializable("SELECTED_IMG", selectedImg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("ATLAS", "Request Code" + requestCode);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0x13:
                    // RESULT_OK from the viewer for request 0x13 means the user chose to delete
                    // the image they opened.
                    listener.onDeleteImg(selectedImg);
                    break;
            }
        }
    }
}

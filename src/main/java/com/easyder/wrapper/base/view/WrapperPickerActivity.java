/*
 * Activity that asks the system for images through ACTION_GET_CONTENT and hands the chosen items
 * to obtainMediaResult as LocalMedia objects. showPictureSelector stores the limit and starts the
 * request. onActivityResult collects the returned URIs, trims them to that limit and builds one
 * LocalMedia per URI.
 */
package com.easyder.wrapper.base.view;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.easyder.wrapper.base.presenter.MvpBasePresenter;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 可从相册选图的 Activity：showPictureSelector 打开系统相册，选中的图片交给 obtainMediaResult。
 * 不做裁剪，path 与 cutPath 都是选中图片的路径(file:// 时为文件路径，否则为 uri 文本)。
 */
public abstract class WrapperPickerActivity<P extends MvpBasePresenter> extends WrapperMvpActivity<P> {
    private static final int REQUEST_PICK = 0x5ec;
    private int maxCount = 1;

    /**
     * 后四个参数(相机、裁剪等选项)在系统相册下不起作用
     */
    public void showPictureSelector(int maxCount, boolean b1, boolean b2, boolean b3, boolean b4) {
        // Values below 1 become 1.
        this.maxCount = Math.max(1, maxCount);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // Multiple selection is requested only when more than one image is allowed.
        if (this.maxCount > 1) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, REQUEST_PICK);
    }

    public abstract void obtainMediaResult(List<LocalMedia> list);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null) return;
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        // A multi-select result arrives as ClipData; a single pick may arrive only through
        // getData.
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<LocalMedia> list = new ArrayList<>();
        for (Uri uri : uris) {
            // Picks beyond maxCount are dropped. For example, with maxCount 3 and five URIs, the
            // first three are kept.
            if (uri == null || list.size() >= maxCount) continue;
            String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
            LocalMedia media = new LocalMedia();
            media.setPath(path);
            media.setCutPath(path);
            list.add(media);
        }
        // A cancelled or empty pick never calls obtainMediaResult.
        if (!list.isEmpty()) obtainMediaResult(list);
    }
}

/*
 * Pairs a preview TextureView with the PreviewType it shows; PreviewLocationBean.changeLocation
 * moves the view and uses the type's description as its caption.
 */
package com.drarara.kit.vcs.bean;

import android.view.TextureView;

import com.drarara.kit.vcs.type.PreviewType;

/**
 * Describe:textureView及其对应的预览类型
 */
public class TextureDescBean {
    private TextureView textureView;

    //预览类型 不同的预览类型判断方式不一样
    private PreviewType previewType;

    /**
     * A null textureView is allowed: changeLocation then skips moving it.
     */
    public TextureDescBean(TextureView textureView, PreviewType previewType) {
        this.textureView = textureView;
        this.previewType = previewType;
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public void setTextureView(TextureView textureView) {
        this.textureView = textureView;
    }


    public PreviewType getPreviewType() {
        return previewType;
    }

    public void setPreviewType(PreviewType previewType) {
        this.previewType = previewType;
    }
}

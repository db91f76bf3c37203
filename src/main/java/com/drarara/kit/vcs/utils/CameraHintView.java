/*
 * A plain View with only the inflation constructor, so layouts can declare it.
 */
package com.drarara.kit.vcs.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 相机对焦、缩放提示视图，由CameraTouchHelper驱动
 */
public class CameraHintView extends View {

    public CameraHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

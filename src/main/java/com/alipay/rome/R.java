package com.alipay.rome;

import com.mpaas.project.aar.convert.converter.FinalR;

public final class R {
    public static final class layout {
        public static final int notification_custom_big_content_view = FinalR.
                invokeRInnerClassIntWithOutException("layout", "notification_custom_big_content_view");
    }

    public static final class id {
        public static final int iv_app_icon = FinalR.
                invokeRInnerClassIntWithOutException("id", "iv_app_icon");
        public static final int iv_msg_icon = FinalR.
                invokeRInnerClassIntWithOutException("id", "iv_msg_icon");
        public static final int iv_msg_image = FinalR.
                invokeRInnerClassIntWithOutException("id", "iv_msg_image");
        public static final int ll_title_container = FinalR.
                invokeRInnerClassIntWithOutException("id", "ll_title_container");
        public static final int tv_msg_content = FinalR.
                invokeRInnerClassIntWithOutException("id", "tv_msg_content");
        public static final int tv_msg_time = FinalR.
                invokeRInnerClassIntWithOutException("id", "tv_msg_time");
        public static final int tv_msg_title = FinalR.
                invokeRInnerClassIntWithOutException("id", "tv_msg_title");
    }
}

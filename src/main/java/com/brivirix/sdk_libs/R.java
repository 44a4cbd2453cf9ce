package com.brivirix.sdk_libs;

/**
 * 资源文件id类
 */
public final class R {

    /**
     * layout资源文件定义类
     */
    public static final class layout {
        public static final int runtime_act_layout = 0x7f060000;
    }

    /**
     * id资源文件定义类
     */
    public static final class id {
        public static final int rs_runtime_content_fl = 0x7f050007;
        public static final int rs_runtime_network_error_img = 0x7f050008;
        public static final int rs_runtime_network_rl = 0x7f050009;
        public static final int rs_runtime_network_tips_txt = 0x7f05000a;
        public static final int rs_runtime_probar = 0x7f05000b;
        public static final int rs_runtime_refresh_btn = 0x7f05000c;
    }

    /**
     * drawable资源文件定义类
     */
    public static final class drawable {
        public static final int color_progressbar = 0x7f040001;
        public static final int ic_launcher = 0x7f040002;
        public static final int rs_network_error = 0x7f040003;
        public static final int rs_refresh_btn_bg = 0x7f040004;
        public static final int rs_refresh_btn_normal = 0x7f040005;
        public static final int rs_refresh_btn_selected = 0x7f040006;
    }
}

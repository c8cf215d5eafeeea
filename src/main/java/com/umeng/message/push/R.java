package com.umeng.message.push;

/* 编译期生成的 R.java，由资源文件 ID 组成 */
public final class R {
    private R() {}

    public static final class id {
        public static final int upush_notification_banner = 0x7f0a0323;

        private id() {}
    }

    public static final class layout {
        public static final int upush_notification_banner_layout = 0x7f0d00ea;

        private layout() {}
    }

    public static final class string {
        public static final int app_name = 0x7f120053;
        private string() {}
    }
}

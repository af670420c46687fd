package com.tencent.qqgamemi;

public final class R {
    public static final class drawable {
        public static final int qmi_stand0 = 0x7f020054;
    }
    public static final class string {
        public static final int qmi_app_name = 0x7f050000;
        public static final int qmi_foreground_notify_content = 0x7f050002;
        public static final int qmi_foreground_notify_title = 0x7f050001;
    }
}

package com.torrara.gangzha.ui;

public final class Manifest {
    public static final class permission {
        /**
         * Permission name prefixed with the app package com.torrara.gangzha.ui.
         */
        public static final String JPUSH_MESSAGE="com.torrara.gangzha.ui.permission.JPUSH_MESSAGE";
    }
}

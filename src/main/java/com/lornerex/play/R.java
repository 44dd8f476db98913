package com.lornerex.play;

public final class R {
    private R() {}
    public static final class color { private color() {}
        public static int bg = 0x7f050021;
        public static int chip_bg = 0x7f050030;
        public static int chip_text = 0x7f050031;
        public static int primary = 0x7f0502f2;
        public static int primary_dark = 0x7f0502f3;
        public static int white = 0x7f05030a;
    }
    public static final class drawable { private drawable() {}
        public static int bg_button_green = 0x7f070079;
        public static int bg_icon_large = 0x7f07007a;
        public static int bg_icon_rounded = 0x7f07007b;
        public static int bg_screenshot = 0x7f07007c;
        public static int ic_app_default = 0x7f07008a;
    }
    public static final class id { private id() {}
        public static int btnBack = 0x7f080058;
        public static int btnInstall = 0x7f080059;
        public static int btnRetry = 0x7f08005a;
        public static int btnSearch = 0x7f08005b;
        public static int chipCategories = 0x7f080067;
        public static int etSearch = 0x7f0800a2;
        public static int ivIcon = 0x7f0800d0;
        public static int ivLogo = 0x7f0800d1;
        public static int layoutEmpty = 0x7f0800d6;
        public static int layoutError = 0x7f0800d7;
        public static int layoutScreenshots = 0x7f0800d8;
        public static int progressBar = 0x7f08014c;
        public static int progressDownload = 0x7f08014d;
        public static int recyclerView = 0x7f080153;
        public static int screenshotGallery = 0x7f080161;
        public static int swipeRefresh = 0x7f080194;
        public static int tvCategory = 0x7f0801c6;
        public static int tvDesc = 0x7f0801c7;
        public static int tvDownloads = 0x7f0801c8;
        public static int tvError = 0x7f0801c9;
        public static int tvName = 0x7f0801ca;
        public static int tvPackage = 0x7f0801cb;
        public static int tvProgress = 0x7f0801cc;
        public static int tvSize = 0x7f0801cd;
        public static int tvStoreName = 0x7f0801ce;
        public static int tvVersion = 0x7f0801cf;
    }
    public static final class layout { private layout() {}
        public static int activity_app_detail = 0x7f0b001c;
        public static int activity_main = 0x7f0b001d;
        public static int activity_search = 0x7f0b001e;
        public static int item_app = 0x7f0b0031;
    }
    public static final class mipmap { private mipmap() {}
        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_foreground = 0x7f0d0001;
        public static int ic_launcher_round = 0x7f0d0002;
    }
    public static final class string { private string() {}
        public static int app_name = 0x7f0f001c;
    }
    public static final class style { private style() {}
        public static int AppTheme = 0x7f10000b;
    }
    public static final class xml { private xml() {}
        public static int file_paths = 0x7f120000;
        public static int network_security_config = 0x7f120001;
    }
}

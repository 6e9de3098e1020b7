package net.cytaza.routedraw;

public final class R {

    private R() {
    }

    public static final class layout {
        public static int activity_main = 2131427356;

        private layout() {
        }
    }

    public static final class id {
        public static int bottomPanel = 2131230807;
        public static int clearButton = 2131230822;
        public static int distanceText = 2131230859;
        public static int hintText = 2131230909;
        public static int map = 2131230940;
        public static int modeButton = 2131230968;
        public static int overlay = 2131231032;
        public static int root = 2131231059;
        public static int topPanel = 2131231153;
        public static int undoButton = 2131231167;

        private id() {
        }
    }

    public static final class style {
        public static int Theme_RouteDraw = 2131690100;

        private style() {
        }
    }

    public static final class drawable {
        public static int ic_launcher = 2131165328;
        public static int panel_bg = 2131165429;

        private drawable() {
        }
    }

    public static final class string {
        public static int app_name = 2131623964;
        public static int clear = 2131623982;
        public static int distance_empty = 2131623984;
        public static int hint_draw = 2131623991;
        public static int hint_loading = 2131623992;
        public static int hint_move = 2131623993;
        public static int mode_draw = 2131624041;
        public static int mode_move = 2131624042;
        public static int reload = 2131624110;
        public static int style_error = 2131624118;
        public static int undo = 2131624119;

        private string() {
        }
    }
}

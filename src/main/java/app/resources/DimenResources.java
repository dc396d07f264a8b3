/*
 * Holds int constants naming dimension resources, one per field, with values rising in declaration
 * order. Fields given a value where declared are compile-time constants that callers copy in when
 * compiled. The two blank finals are set only in the static block, so their values are read from
 * this class at run time.
 */
package app.resources;

public final class DimenResources {
    public static final int compat_button_inset_horizontal_material = 2131099731;
    public static final int compat_button_inset_vertical_material = 2131099732;
    public static final int compat_button_padding_horizontal_material = 2131099733;
    public static final int compat_button_padding_vertical_material = 2131099734;
    public static final int compat_control_corner_material = 2131099735;
    public static final int compat_notification_large_icon_max_height = 2131099736;
    public static final int compat_notification_large_icon_max_width = 2131099737;
    /**
     * Blank final whose value comes from the static block; without that assignment the class would
     * not compile.
     */
    public static final int frames_video_height;
    public static final int notification_action_icon_size = 2131099748;
    public static final int notification_action_text_size = 2131099749;
    public static final int notification_big_circle_margin = 2131099750;
    public static final int notification_content_margin_start = 2131099751;
    public static final int notification_large_icon_height = 2131099752;
    public static final int notification_large_icon_width = 2131099753;
    public static final int notification_main_column_padding_top = 2131099754;
    public static final int notification_media_narrow_margin = 2131099755;
    public static final int notification_right_icon_size = 2131099756;
    public static final int notification_right_side_padding_top = 2131099757;
    public static final int notification_small_icon_background_padding = 2131099758;
    public static final int notification_small_icon_size_as_large = 2131099759;
    public static final int notification_subtext_size = 2131099760;
    public static final int notification_top_pad = 2131099761;
    public static final int notification_top_pad_large_text = 2131099762;
    public static final int progress_video_line_height;

    static {
        // Each blank final must be assigned exactly once here; a missing or second assignment is a
        // compile error.
        frames_video_height = 2131099740;
        progress_video_line_height = 2131099763;
    }
}

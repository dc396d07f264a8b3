/*
 * Holds int constants naming drawable resources, with values rising in declaration order. The left
 * and right text-select handles are blank finals set in the static block. Unlike their middle
 * neighbor, they are therefore not compile-time constants and cannot serve as case labels in a
 * switch.
 */
package app.resources;

public final class DrawableResources {
    public static final int apptheme_text_select_handle_left;
    public static final int apptheme_text_select_handle_middle = 2131165264;
    public static final int apptheme_text_select_handle_right;
    public static final int black_button_background = 2131165266;
    public static final int ic_launcher = 2131165297;
    /**
     * Shares its name with IdResources.icon_video_play but holds a different value, so the two are
     * not interchangeable.
     */
    public static final int icon_video_play = 2131165298;
    public static final int launch_background = 2131165299;
    public static final int notification_action_background = 2131165301;
    public static final int notification_bg = 2131165302;
    public static final int notification_bg_low = 2131165303;
    public static final int notification_bg_low_normal = 2131165304;
    public static final int notification_bg_low_pressed = 2131165305;
    public static final int notification_bg_normal = 2131165306;
    public static final int notification_bg_normal_pressed = 2131165307;
    public static final int notification_icon = 2131165308;
    public static final int notification_icon_background = 2131165309;
    public static final int notification_template_icon_bg = 2131165310;
    public static final int notification_template_icon_low_bg = 2131165311;
    public static final int notification_tile_bg = 2131165312;
    public static final int notify_panel_notification_icon_bg = 2131165313;
    public static final int play_button = 2131165314;

    static {
        // These two and the middle handle hold three consecutive values.
        apptheme_text_select_handle_left = 2131165263;
        apptheme_text_select_handle_right = 2131165265;
    }
}

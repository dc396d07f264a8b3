/*
 * Holds int constants naming layout resources. Only view_time_line is a blank final set in the
 * static block, so it is read at run time while the rest are compile-time constants.
 */
package app.resources;

public final class LayoutResources {
    public static final int custom_dialog = 2131427358;
    public static final int notification_action = 2131427359;
    public static final int notification_action_tombstone = 2131427360;
    public static final int notification_template_custom_big = 2131427367;
    public static final int notification_template_icon_group = 2131427368;
    public static final int notification_template_part_chronometer = 2131427372;
    public static final int notification_template_part_time = 2131427373;
    public static final int view_time_line;

    static {
        view_time_line = 2131427379;
    }
}

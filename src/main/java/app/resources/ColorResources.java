/*
 * Holds int constants naming color resources. Most are compile-time constants set where declared,
 * but four blank finals get their values in the static block, so code using those four reads the
 * field at run time instead of having the number copied in.
 */
package app.resources;

public final class ColorResources {
    public static final int androidx_core_ripple_material_light = 2131034139;
    public static final int androidx_core_secondary_text_default_material_light = 2131034140;
    public static final int background_progress_color;
    public static final int background_video_color = 2131034146;
    public static final int line_button = 2131034180;
    public static final int line_color;
    public static final int notification_action_color_filter = 2131034194;
    public static final int notification_icon_bg_color = 2131034195;
    public static final int progress_color;
    public static final int ripple_material_light = 2131034207;
    public static final int secondary_text_default_material_light = 2131034209;
    public static final int shadow_color;

    static {
        background_progress_color = 2131034145;
        line_color = 2131034181;
        progress_color = 2131034205;
        shadow_color = 2131034212;
    }
}

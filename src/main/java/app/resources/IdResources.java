/*
 * Holds int constants naming view and tag ids, one per field. Most are compile-time constants set
 * where declared. Thirteen blank finals take their values in the static block instead, which makes
 * them run-time reads rather than values copied into callers.
 */
package app.resources;

public final class IdResources {
    public static final int accessibility_action_clickable_span = 2131230726;
    /**
     * The accessibility_custom_action fields are ordered and numbered by their names as text, not
     * by index: _0 is 2131230727, _1 is 2131230728, _10 is 2131230729 and _2 only 2131230739, so
     * an action's id cannot be found by adding its index to _0.
     */
    public static final int accessibility_custom_action_0 = 2131230727;
    public static final int accessibility_custom_action_1 = 2131230728;
    public static final int accessibility_custom_action_10 = 2131230729;
    public static final int accessibility_custom_action_11 = 2131230730;
    public static final int accessibility_custom_action_12 = 2131230731;
    public static final int accessibility_custom_action_13 = 2131230732;
    public static final int accessibility_custom_action_14 = 2131230733;
    public static final int accessibility_custom_action_15 = 2131230734;
    public static final int accessibility_custom_action_16 = 2131230735;
    public static final int accessibility_custom_action_17 = 2131230736;
    public static final int accessibility_custom_action_18 = 2131230737;
    public static final int accessibility_custom_action_19 = 2131230738;
    /**
     * This value follows _19, not _1, because of the text ordering of the names.
     */
    public static final int accessibility_custom_action_2 = 2131230739;
    public static final int accessibility_custom_action_20 = 2131230740;
    public static final int accessibility_custom_action_21 = 2131230741;
    public static final int accessibility_custom_action_22 = 2131230742;
    public static final int accessibility_custom_action_23 = 2131230743;
    public static final int accessibility_custom_action_24 = 2131230744;
    public static final int accessibility_custom_action_25 = 2131230745;
    public static final int accessibility_custom_action_26 = 2131230746;
    public static final int accessibility_custom_action_27 = 2131230747;
    public static final int accessibility_custom_action_28 = 2131230748;
    public static final int accessibility_custom_action_29 = 2131230749;
    public static final int accessibility_custom_action_3 = 2131230750;
    public static final int accessibility_custom_action_30 = 2131230751;
    public static final int accessibility_custom_action_31 = 2131230752;
    public static final int accessibility_custom_action_4 = 2131230753;
    public static final int accessibility_custom_action_5 = 2131230754;
    public static final int accessibility_custom_action_6 = 2131230755;
    public static final int accessibility_custom_action_7 = 2131230756;
    public static final int accessibility_custom_action_8 = 2131230757;
    public static final int accessibility_custom_action_9 = 2131230758;
    public static final int action_container = 2131230767;
    public static final int action_divider = 2131230769;
    public static final int action_image = 2131230770;
    public static final int action_text = 2131230776;
    public static final int actions = 2131230777;
    public static final int async = 2131230785;
    public static final int blocking = 2131230788;
    /**
     * Blank final set in the static block; since it is not a constant expression, a switch cannot
     * use IdResources.btCancel as a case label, though an if comparison works.
     */
    public static final int btCancel;
    public static final int btSave;
    public static final int chronometer = 2131230804;
    public static final int dialog_button = 2131230815;
    public static final int forever = 2131230825;
    public static final int handlerTop;
    public static final int icon = 2131230832;
    public static final int icon_group = 2131230833;
    /**
     * Set in the static block and different from DrawableResources.icon_video_play, which holds
     * its own value.
     */
    public static final int icon_video_play;
    public static final int info = 2131230838;
    public static final int italic = 2131230839;
    public static final int layout = 2131230840;
    public static final int layout_surface_view;
    public static final int line1 = 2131230844;
    public static final int line3 = 2131230845;
    public static final int lineTop = 2131230846;
    public static final int normal = 2131230855;
    public static final int notification_background = 2131230856;
    public static final int notification_main_column = 2131230857;
    public static final int notification_main_column_container = 2131230858;
    public static final int right_icon = 2131230866;
    public static final int right_side = 2131230867;
    /**
     * The tag_ constants hold the run of values from 2131230900 to 2131230912, one apart in
     * declaration order.
     */
    public static final int tag_accessibility_actions = 2131230900;
    public static final int tag_accessibility_clickable_spans = 2131230901;
    public static final int tag_accessibility_heading = 2131230902;
    public static final int tag_accessibility_pane_title = 2131230903;
    public static final int tag_on_apply_window_listener = 2131230904;
    public static final int tag_on_receive_content_listener = 2131230905;
    public static final int tag_on_receive_content_mime_types = 2131230906;
    public static final int tag_screen_reader_focusable = 2131230907;
    public static final int tag_state_description = 2131230908;
    public static final int tag_transition_group = 2131230909;
    public static final int tag_unhandled_key_event_manager = 2131230910;
    public static final int tag_unhandled_key_listeners = 2131230911;
    public static final int tag_window_insets_animation_callback = 2131230912;
    public static final int text = 2131230914;
    public static final int text2 = 2131230915;
    /**
     * The blank finals from here to timeVideoView rise in value in declaration order, each set in
     * the static block.
     */
    public static final int textSize;
    public static final int textTime;
    public static final int textTimeSelection;
    public static final int timeLineBar;
    public static final int timeLineView;
    public static final int timeText;
    public static final int timeVideoView;
    /**
     * Although declared after timeVideoView, its value 2131230921 lies between textTimeSelection
     * and timeLineBar, so declaration order does not follow value order here.
     */
    public static final int time = 2131230921;
    public static final int title = 2131230926;
    public static final int video_loader;

    static {
        // Each of the thirteen blank finals must be assigned exactly once in this block; dropping
        // or repeating an assignment stops compilation. The order of the lines does not matter
        // because none reads another.
        btCancel = 2131230795;
        btSave = 2131230796;
        handlerTop = 2131230828;
        icon_video_play = 2131230835;
        layout_surface_view = 2131230841;
        textSize = 2131230916;
        textTime = 2131230919;
        textTimeSelection = 2131230920;
        timeLineBar = 2131230922;
        timeLineView = 2131230923;
        timeText = 2131230924;
        timeVideoView = 2131230925;
        video_loader = 2131230935;
    }
}

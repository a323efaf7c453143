/*
 * Holds a fixed table of named int constants, each set once in the static initializer when the
 * class is first used. The fields are public and not final, so any code can read them and can also
 * overwrite them at runtime.
 */
package ads.ids;

/**
 * Abstract with no declared constructor, so it cannot be instantiated directly. It is used only
 * through its static fields.
 */
public abstract class ViewIds {
    /**
     * Each field has the default 0 until the static block below assigns it. Java runs that block
     * before any outside access completes, so callers see the assigned values.
     */
    public static int accessibility_action_clickable_span;
    /**
     * The thirty-two custom action fields, numbered 0 to 31, are declared in character order of
     * their names, not numeric order. That is why _10 to _19 come before _2.
     */
    public static int accessibility_custom_action_0;
    public static int accessibility_custom_action_1;
    public static int accessibility_custom_action_10;
    public static int accessibility_custom_action_11;
    public static int accessibility_custom_action_12;
    public static int accessibility_custom_action_13;
    public static int accessibility_custom_action_14;
    public static int accessibility_custom_action_15;
    public static int accessibility_custom_action_16;
    public static int accessibility_custom_action_17;
    public static int accessibility_custom_action_18;
    public static int accessibility_custom_action_19;
    /**
     * Declared after _19 and given the next value, 2131361820. This keeps the values in the same
     * character order as the names.
     */
    public static int accessibility_custom_action_2;
    public static int accessibility_custom_action_20;
    public static int accessibility_custom_action_21;
    public static int accessibility_custom_action_22;
    public static int accessibility_custom_action_23;
    public static int accessibility_custom_action_24;
    public static int accessibility_custom_action_25;
    public static int accessibility_custom_action_26;
    public static int accessibility_custom_action_27;
    public static int accessibility_custom_action_28;
    public static int accessibility_custom_action_29;
    public static int accessibility_custom_action_3;
    public static int accessibility_custom_action_30;
    public static int accessibility_custom_action_31;
    public static int accessibility_custom_action_4;
    public static int accessibility_custom_action_5;
    public static int accessibility_custom_action_6;
    public static int accessibility_custom_action_7;
    public static int accessibility_custom_action_8;
    public static int accessibility_custom_action_9;
    /**
     * The values jump here from 2131361839 to 2131361851, and again from 851 to 853. The values
     * are not contiguous, so no constant should be computed from another.
     */
    public static int action_container;
    public static int action_divider;
    public static int action_image;
    public static int action_text;
    public static int actions;
    /**
     * Gaps between neighbouring constants widen from here on, for example 2131361931 to
     * 2131362005. Only the exact assigned value is meaningful.
     */
    public static int async;
    public static int blocking;
    public static int chronometer;
    public static int coil_request_manager;
    public static int dialog_button;
    public static int forever;
    public static int icon;
    public static int icon_group;
    public static int info;
    public static int italic;
    public static int line1;
    public static int line3;
    public static int normal;
    public static int notification_background;
    public static int notification_main_column;
    public static int notification_main_column_container;
    public static int right_icon;
    public static int right_side;

    /**
     * Declared first among the tag fields, yet its assigned value, 2131363095, sits between
     * tag_state_description and tag_unhandled_key_event_manager. That matches the character order
     * of the names.
     */
    public static int tag_transition_group;
    public static int tag_accessibility_actions;
    public static int tag_accessibility_clickable_spans;
    public static int tag_accessibility_heading;
    public static int tag_accessibility_pane_title;
    public static int tag_on_apply_window_listener;
    public static int tag_on_receive_content_listener;
    public static int tag_on_receive_content_mime_types;
    public static int tag_screen_reader_focusable;
    public static int tag_state_description;
    public static int tag_unhandled_key_event_manager;
    public static int tag_unhandled_key_listeners;
    public static int tag_window_insets_animation_callback;
    /**
     * text and text2 take consecutive values, 2131363112 and 2131363113.
     */
    public static int text;
    public static int text2;
    public static int time;
    public static int title;
    /**
     * The largest value in the table, 2131363192, belongs to this last field.
     */
    public static int view_tree_lifecycle_owner;
    
    static {
        // Assignments follow name order. Each value is larger than the previous one, so sorting by
        // value gives the same order as sorting by name.
        ViewIds.accessibility_action_clickable_span = 2131361807;
        ViewIds.accessibility_custom_action_0 = 2131361808;
        ViewIds.accessibility_custom_action_1 = 2131361809;
        // Exactly one above accessibility_custom_action_1, because _10 follows _1 in character
        // order.
        ViewIds.accessibility_custom_action_10 = 2131361810;
        ViewIds.accessibility_custom_action_11 = 2131361811;
        ViewIds.accessibility_custom_action_12 = 2131361812;
        ViewIds.accessibility_custom_action_13 = 2131361813;
        ViewIds.accessibility_custom_action_14 = 2131361814;
        ViewIds.accessibility_custom_action_15 = 2131361815;
        ViewIds.accessibility_custom_action_16 = 2131361816;
        ViewIds.accessibility_custom_action_17 = 2131361817;
        ViewIds.accessibility_custom_action_18 = 2131361818;
        ViewIds.accessibility_custom_action_19 = 2131361819;
        ViewIds.accessibility_custom_action_2 = 2131361820;
        ViewIds.accessibility_custom_action_20 = 2131361821;
        ViewIds.accessibility_custom_action_21 = 2131361822;
        ViewIds.accessibility_custom_action_22 = 2131361823;
        ViewIds.accessibility_custom_action_23 = 2131361824;
        ViewIds.accessibility_custom_action_24 = 2131361825;
        ViewIds.accessibility_custom_action_25 = 2131361826;
        ViewIds.accessibility_custom_action_26 = 2131361827;
        ViewIds.accessibility_custom_action_27 = 2131361828;
        ViewIds.accessibility_custom_action_28 = 2131361829;
        ViewIds.accessibility_custom_action_29 = 2131361830;
        ViewIds.accessibility_custom_action_3 = 2131361831;
        ViewIds.accessibility_custom_action_30 = 2131361832;
        ViewIds.accessibility_custom_action_31 = 2131361833;
        ViewIds.accessibility_custom_action_4 = 2131361834;
        ViewIds.accessibility_custom_action_5 = 2131361835;
        ViewIds.accessibility_custom_action_6 = 2131361836;
        ViewIds.accessibility_custom_action_7 = 2131361837;
        ViewIds.accessibility_custom_action_8 = 2131361838;
        ViewIds.accessibility_custom_action_9 = 2131361839;
        // First value after the jump past 2131361839. The custom action block ends at 2131361839.
        ViewIds.action_container = 2131361851;
        // action_divider skips 2131361852. No field in this table holds that number.
        ViewIds.action_divider = 2131361853;
        ViewIds.action_image = 2131361854;
        ViewIds.action_text = 2131361861;
        ViewIds.actions = 2131361862;
        ViewIds.async = 2131361931;
        ViewIds.blocking = 2131362005;
        ViewIds.chronometer = 2131362061;
        ViewIds.coil_request_manager = 2131362077;
        ViewIds.dialog_button = 2131362119;
        ViewIds.forever = 2131362243;
        ViewIds.icon = 2131362338;
        ViewIds.icon_group = 2131362342;
        ViewIds.info = 2131362365;
        ViewIds.italic = 2131362583;
        ViewIds.line1 = 2131362635;
        ViewIds.line3 = 2131362636;
        ViewIds.normal = 2131362909;
        ViewIds.notification_background = 2131362911;
        ViewIds.notification_main_column = 2131362912;
        ViewIds.notification_main_column_container = 2131362913;
        ViewIds.right_icon = 2131362980;
        ViewIds.right_side = 2131362982;
        // The tag block runs from 2131363086 to 2131363098 without gaps. Thirteen fields fill the
        // thirteen values.
        ViewIds.tag_accessibility_actions = 2131363086;
        ViewIds.tag_accessibility_clickable_spans = 2131363087;
        ViewIds.tag_accessibility_heading = 2131363088;
        ViewIds.tag_accessibility_pane_title = 2131363089;
        ViewIds.tag_on_apply_window_listener = 2131363090;
        ViewIds.tag_on_receive_content_listener = 2131363091;
        ViewIds.tag_on_receive_content_mime_types = 2131363092;
        ViewIds.tag_screen_reader_focusable = 2131363093;
        ViewIds.tag_state_description = 2131363094;
        // Assigned here in name order, though its declaration comes earlier in the field list.
        ViewIds.tag_transition_group = 2131363095;
        ViewIds.tag_unhandled_key_event_manager = 2131363096;
        ViewIds.tag_unhandled_key_listeners = 2131363097;
        ViewIds.tag_window_insets_animation_callback = 2131363098;
        ViewIds.text = 2131363112;
        ViewIds.text2 = 2131363113;
        ViewIds.time = 2131363126;
        ViewIds.title = 2131363129;
        // The last assignment. After the block finishes, no field keeps its default of 0.
        ViewIds.view_tree_lifecycle_owner = 2131363192;
    }
}

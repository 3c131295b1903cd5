/*
 * Holds int constants named for views and layout values, with no methods or logic. The values run
 * consecutively from 2131034112 to 2131034178, one per name, following the alphabetical order of
 * the names, so no two constants share a value.
 */
package app.permission;

/**
 * Each field is a static final int literal, so Java inlines it as a compile-time constant into any
 * code that reads it. Changing a value here therefore needs that code recompiled too.
 */
public final class ViewIds {
    /**
     * The action_* names come first. Each later line is exactly one above the line before it, for
     * example action_divider is 2131034112 + 1.
     */
    public static final int action_container = 2131034112;
    public static final int action_divider = 2131034113;
    public static final int action_image = 2131034114;
    public static final int action_text = 2131034115;
    public static final int actions = 2131034116;
    public static final int alarm_counter_message = 2131034117;
    public static final int all = 2131034118;
    public static final int async = 2131034119;
    public static final int banner_container = 2131034120;
    public static final int blocking = 2131034121;
    /**
     * Layout-style names such as bottom, center, fill, left, right, start, end and top share this
     * one sequence with widget-style names. The values alone do not tell the groups apart.
     */
    public static final int bottom = 2131034122;
    public static final int browser_actions_header_text = 2131034123;
    public static final int browser_actions_menu_item_icon = 2131034124;
    public static final int browser_actions_menu_item_text = 2131034125;
    public static final int browser_actions_menu_items = 2131034126;
    public static final int browser_actions_menu_view = 2131034127;
    public static final int btn_dialog_done = 2131034128;
    public static final int center = 2131034129;
    public static final int center_horizontal = 2131034130;
    public static final int center_vertical = 2131034131;
    /**
     * The password and sensitivity names (change_password_ll_setting, the *_password_et_* entries
     * and seekbar_sensitivity_setting_dialog) are spread through the list by alphabetical order
     * rather than grouped together.
     */
    public static final int change_password_ll_setting = 2131034132;
    public static final int chronometer = 2131034133;
    public static final int clip_horizontal = 2131034134;
    public static final int clip_vertical = 2131034135;
    public static final int confirm_password_et_setting_dialog = 2131034136;
    public static final int end = 2131034137;
    public static final int feedback_settings = 2131034138;
    public static final int fill = 2131034139;
    public static final int fill_horizontal = 2131034140;
    public static final int fill_vertical = 2131034141;
    public static final int forever = 2131034142;
    public static final int icon = 2131034143;
    public static final int icon_group = 2131034144;
    public static final int info = 2131034145;
    public static final int italic = 2131034146;
    public static final int left = 2131034147;
    public static final int line1 = 2131034148;
    public static final int line3 = 2131034149;
    public static final int ll_switch_dashboard = 2131034150;
    public static final int new_password_et_setting_dialog = 2131034151;
    public static final int none = 2131034152;
    public static final int normal = 2131034153;
    public static final int notification_background = 2131034154;
    public static final int notification_main_column = 2131034155;
    public static final int notification_main_column_container = 2131034156;
    public static final int old_password_et_setting_dialog = 2131034157;
    public static final int password_et_dialog = 2131034158;
    public static final int privacy_policy_terms = 2131034159;
    public static final int right = 2131034160;
    public static final int right_icon = 2131034161;
    public static final int right_side = 2131034162;
    public static final int seekbar_sensitivity_setting_dialog = 2131034163;
    public static final int setting = 2131034164;
    public static final int start = 2131034165;
    public static final int tag_transition_group = 2131034166;
    public static final int tag_unhandled_key_event_manager = 2131034167;
    public static final int tag_unhandled_key_listeners = 2131034168;
    public static final int text = 2131034169;
    public static final int text2 = 2131034170;
    public static final int time = 2131034171;
    public static final int title = 2131034172;
    public static final int title_text_dialog_password = 2131034173;
    public static final int top = 2131034174;
    public static final int tv_change_password_setting = 2131034175;
    public static final int tv_change_sensitivity_setting = 2131034176;
    public static final int tv_share_setting = 2131034177;
    /**
     * The last value, 2131034178, is 66 above the first, which matches the 67 constants declared.
     */
    public static final int tv_text_switch_dash_board = 2131034178;
}

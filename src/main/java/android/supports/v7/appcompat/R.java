package android.supports.v7.appcompat;

/**
 * The app's own resources under the names its screens use for them: "id" names layouts, "style"
 * names drawables and "attr" names animations. Each constant points at the app resource of the
 * same name.
 */
public final class R {

    public static final class id {
        public static final int never = com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.layout.never;
        public static final int middle = com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.layout.middle;
        public static final int src_over = com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.layout.src_over;
        public static final int end = com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.layout.end;
        public static final int always = com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.layout.always;
        public static final int collapseActionView = com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.layout.collapse_action_view;
        public static final int bottom = com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.layout.bottom;
        public static final int top = com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.layout.top;
        public static final int withText = com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.layout.with_text;
        public static final int wrap_content = com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.layout.wrap_content;
        public static final int beginning = com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.layout.beginning;
        public static final int action_mode_bar = com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.layout.action_mode_bar;
    }

    public static final class attr {
        public static final int logo = com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.anim.logo;
        public static final int divider = com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.anim.divider;
        public static final int background = com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.anim.background;
    }

    public static final class style {
        public static final int TextAppearance_AppCompat_Small = com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.drawable.text_appearance_app_compat_small;
        public static final int Base_Widget_AppCompat_SeekBar_Discrete = com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.drawable.base_widget_app_compat_seek_bar_discrete;
        public static final int Base_Widget_AppCompat_SearchView_ActionBar = com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.drawable.base_widget_app_compat_search_view_action_bar;
        public static final int Base_Widget_AppCompat_Toolbar = com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.drawable.base_widget_app_compat_toolbar;
        public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle = com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.drawable.base_text_appearance_widget_app_compat_toolbar_subtitle;
        public static final int Base_ThemeOverlay_AppCompat_ActionBar = com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.drawable.base_theme_overlay_app_compat_action_bar;
        public static final int Base_Theme_AppCompat_Dialog_FixedSize = com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.drawable.base_theme_app_compat_dialog_fixed_size;
        public static final int Platform_ThemeOverlay_AppCompat = com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.drawable.platform_theme_overlay_app_compat;
        public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.drawable.text_appearance_app_compat_light_search_result_subtitle;
        public static final int TextAppearance_AppCompat_Light_SearchResult_Title = com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.drawable.text_appearance_app_compat_light_search_result_title;
        public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item = com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.drawable.base_text_appearance_widget_app_compat_expanded_menu_item;
        public static final int Base_Theme_AppCompat_CompactMenu = com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.drawable.base_theme_app_compat_compact_menu;
        public static final int TextAppearance_AppCompat_Medium = com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.drawable.text_appearance_app_compat_medium;
        public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.drawable.text_appearance_app_compat_light_widget_popup_menu_small;
        public static final int TextAppearance_AppCompat_Menu = com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.drawable.text_appearance_app_compat_menu;
        public static final int TextAppearance_AppCompat_Medium_Inverse = com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.drawable.text_appearance_app_compat_medium_inverse;
        public static final int Theme_AppCompat = com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.drawable.theme_app_compat;
        public static final int TextAppearance_AppCompat_Widget_Button = com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.drawable.text_appearance_app_compat_widget_button;
    }
}

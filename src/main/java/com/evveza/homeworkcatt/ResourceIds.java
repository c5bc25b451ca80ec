/*
 * Holds the integer identifiers the rest of the program uses to refer to its resources, with one
 * static nested class for each kind: attributes, strings, styles, drawables, menus, layouts,
 * media, dimensions, colours, views and animations. Every int field has a literal initializer, so
 * each is a compile-time constant that the Java compiler copies into every class that reads it; a
 * changed value only reaches those callers once they are recompiled. Each id class uses one shared
 * upper half for all its values and a different upper half from every other id class, so a value
 * alone shows which class it came from. Styleable ties the attribute ids together: its int arrays
 * list AttrIds values in ascending order, and its plain int fields give each attribute's position
 * in its array.
 */
package com.evveza.homeworkcatt;

/**
 * Acts only as a namespace: it has no fields of its own, and every nested class is static, so a
 * value is read as ResourceIds.ViewIds.name with no instance. The same simple name can occur in
 * several nested classes with different values, so callers need to keep the nested-class
 * qualifier. Statically importing the members of two such classes makes any shared name ambiguous
 * where it is used.
 */
public final class ResourceIds {

	/**
	 * Attribute ids, numbered without gaps from 0x7f010000 to 0x7f01001f, thirty-two fields in
	 * all. The numbering does not follow this alphabetical listing. It groups the attributes the
	 * same way the Styleable arrays do, and each attribute appears in exactly one array: two in
	 * CircleImageView, ten in NumberProgressBar, nineteen in PullToRefresh and one in Themes.
	 */
	public static final class AttrIds {

		/**
		 * Is element 1 of Styleable.CircleImageView, which is why
		 * Styleable.CircleImageView_border_color is 1. If this value changes without the array and
		 * the index, the two no longer pair up.
		 */
		public static final int border_color = 0x7f010001;

		/**
		 * Is the lowest attribute value, so it sorts first in Styleable.CircleImageView and gets
		 * index 0, even though it is listed after border_color here.
		 */
		public static final int border_width = 0x7f010000;

		/**
		 * Is the highest attribute value and the only element of Styleable.Themes. It is read
		 * there through Themes_numberProgressBarStyle, which is 0.
		 */
		public static final int numberProgressBarStyle = 0x7f01001f;

		/**
		 * Starts the ten contiguous values 0x7f010002 to 0x7f01000b that make up
		 * Styleable.NumberProgressBar. Subtracting 0x7f010002 from any of them gives its array
		 * index: for example, progress_text_size 0x7f010008 minus 0x7f010002 is 6, which is the
		 * value of NumberProgressBar_progress_text_size.
		 */
		public static final int progress_current = 0x7f010002;

		/**
		 * Second in the block at 0x7f010003, so its index in Styleable.NumberProgressBar is 1.
		 */
		public static final int progress_max = 0x7f010003;

		/**
		 * 0x7f010006 minus the block start 0x7f010002 gives 4, which is the value of
		 * NumberProgressBar_progress_reached_bar_height.
		 */
		public static final int progress_reached_bar_height = 0x7f010006;

		/**
		 * 0x7f010005 minus 0x7f010002 gives index 3, so it comes directly before
		 * reached_bar_height in the array.
		 */
		public static final int progress_reached_color = 0x7f010005;

		/**
		 * 0x7f010009 gives index 7, so it comes after text_size (6) and before text_offset (8) in
		 * the array.
		 */
		public static final int progress_text_color = 0x7f010009;

		public static final int progress_text_offset = 0x7f01000a;

		/**
		 * 0x7f010008 gives index 6, the first of the three consecutive text settings at indices 6,
		 * 7 and 8.
		 */
		public static final int progress_text_size = 0x7f010008;

		/**
		 * 0x7f01000b gives index 9, the last element of Styleable.NumberProgressBar and the end of
		 * the block.
		 */
		public static final int progress_text_visibility = 0x7f01000b;

		/**
		 * 0x7f010007 gives index 5, next to reached_bar_height at 4, although the listing here
		 * puts them far apart.
		 */
		public static final int progress_unreached_bar_height = 0x7f010007;

		/**
		 * Listed last among the progress attributes, but its value 0x7f010004 is third in the
		 * block, so its index is 2.
		 */
		public static final int progress_unreached_color = 0x7f010004;

		/**
		 * The PullToRefresh attributes run from 0x7f01000c to 0x7f01001e, and subtracting
		 * 0x7f01000c gives the index. This one is 0x7f01001c, so it maps to 16, the value of
		 * PullToRefresh_ptrAdapterViewBackground.
		 */
		public static final int ptrAdapterViewBackground = 0x7f01001c;

		/**
		 * 0x7f010018 minus 0x7f01000c gives index 12 in Styleable.PullToRefresh.
		 */
		public static final int ptrAnimationStyle = 0x7f010018;

		/**
		 * 0x7f010012 gives index 6, directly before ptrDrawableStart (7) and ptrDrawableEnd (8).
		 */
		public static final int ptrDrawable = 0x7f010012;

		/**
		 * 0x7f01001e is the highest ptr value and gives index 18, the last element of
		 * Styleable.PullToRefresh.
		 */
		public static final int ptrDrawableBottom = 0x7f01001e;

		public static final int ptrDrawableEnd = 0x7f010014;

		public static final int ptrDrawableStart = 0x7f010013;

		/**
		 * 0x7f01001d gives index 17. The Top and Bottom drawables are numbered after all the other
		 * ptr attributes, far from Start and End at 7 and 8.
		 */
		public static final int ptrDrawableTop = 0x7f01001d;

		public static final int ptrHeaderBackground = 0x7f01000d;

		public static final int ptrHeaderSubTextColor = 0x7f01000f;

		public static final int ptrHeaderTextAppearance = 0x7f010016;

		public static final int ptrHeaderTextColor = 0x7f01000e;

		public static final int ptrListViewExtrasEnabled = 0x7f01001a;

		/**
		 * 0x7f010010 gives index 4, matching PullToRefresh_ptrMode.
		 */
		public static final int ptrMode = 0x7f010010;

		public static final int ptrOverScroll = 0x7f010015;

		/**
		 * The lowest ptr value, 0x7f01000c, gives index 0, the first element of
		 * Styleable.PullToRefresh.
		 */
		public static final int ptrRefreshableViewBackground = 0x7f01000c;

		public static final int ptrRotateDrawableWhilePulling = 0x7f01001b;

		public static final int ptrScrollingWhileRefreshingEnabled = 0x7f010019;

		public static final int ptrShowIndicator = 0x7f010011;

		public static final int ptrSubHeaderTextAppearance = 0x7f010017;

	}
	/**
	 * String ids, numbered upward from 0x7f090000 in the same order as the names are listed, from
	 * action_settings at 0x7f090000 to sketchpadtool_undo at 0x7f09003e. That makes sixty-three in
	 * all, and here the listing order and the value order agree.
	 */
	public static final class StringIds {

		public static final int action_settings = 0x7f090000;

		public static final int answer_model_style = 0x7f090001;

		public static final int answer_question = 0x7f090002;

		public static final int app_name = 0x7f090003;

		public static final int can_write_char = 0x7f090004;

		public static final int can_write_shenfenzheng = 0x7f090005;

		public static final int empty_button = 0x7f090006;

		public static final int empty_message = 0x7f090007;

		public static final int error_button = 0x7f090008;

		public static final int error_message = 0x7f090009;

		public static final int extract_visible_bitmap = 0x7f09000a;

		public static final int hello_world = 0x7f09000b;

		/**
		 * The three input_mode strings hold the consecutive values 0x7f09000c, 0x7f09000d and
		 * 0x7f09000e.
		 */
		public static final int input_mode_1 = 0x7f09000c;

		public static final int input_mode_2 = 0x7f09000d;

		public static final int input_mode_3 = 0x7f09000e;

		public static final int loading_button = 0x7f09000f;

		public static final int loading_message = 0x7f090010;

		public static final int login = 0x7f090011;

		public static final int menu_lock = 0x7f090012;

		/**
		 * Shares its simple name with ViewIds.menu_matrix_capture, whose value is 0x7f080156. The
		 * two are different ids and cannot stand in for each other.
		 */
		public static final int menu_matrix_capture = 0x7f090013;

		public static final int menu_matrix_restore = 0x7f090014;

		public static final int menu_scale_center = 0x7f090015;

		public static final int menu_scale_center_crop = 0x7f090016;

		public static final int menu_scale_center_inside = 0x7f090017;

		public static final int menu_scale_fit_center = 0x7f090018;

		public static final int menu_scale_fit_end = 0x7f090019;

		public static final int menu_scale_fit_start = 0x7f09001a;

		public static final int menu_scale_fit_xy = 0x7f09001b;

		public static final int menu_unlock = 0x7f09001c;

		public static final int menu_zoom_disable = 0x7f09001d;

		public static final int menu_zoom_enable = 0x7f09001e;

		public static final int menu_zoom_random = 0x7f09001f;

		public static final int menu_zoom_random_animate = 0x7f090020;

		public static final int passwordhint = 0x7f090021;

		/**
		 * The four pic_mode strings run from 0x7f090022 to 0x7f090025. ViewIds declares five
		 * pic_mode ids; the first four names match these, but none of the values do, so each must
		 * be read from its own class.
		 */
		public static final int pic_mode_1 = 0x7f090022;

		public static final int pic_mode_2 = 0x7f090023;

		public static final int pic_mode_3 = 0x7f090024;

		public static final int pic_mode_4 = 0x7f090025;

		/**
		 * pull_down1 to pull_down3 sit at 0x7f090026 to 0x7f090028, followed directly by pull_up1
		 * to pull_up3 at 0x7f090029 to 0x7f09002b.
		 */
		public static final int pull_down1 = 0x7f090026;

		public static final int pull_down2 = 0x7f090027;

		public static final int pull_down3 = 0x7f090028;

		public static final int pull_up1 = 0x7f090029;

		public static final int pull_up2 = 0x7f09002a;

		public static final int pull_up3 = 0x7f09002b;

		public static final int selectcolor_cancel = 0x7f09002c;

		public static final int selectcolor_done = 0x7f09002d;

		/**
		 * The five selectpicture strings take the consecutive values 0x7f09002e to 0x7f090032,
		 * right after the two selectcolor strings.
		 */
		public static final int selectpicture_cancel = 0x7f09002e;

		public static final int selectpicture_done = 0x7f09002f;

		public static final int selectpicture_nopictures = 0x7f090030;

		public static final int selectpicture_nosdcard = 0x7f090031;

		public static final int selectpicture_tip = 0x7f090032;

		/**
		 * First of the twelve sketchpadtool strings, 0x7f090033 to 0x7f09003e, which form the last
		 * block of this class.
		 */
		public static final int sketchpadtool_bkcolor = 0x7f090033;

		public static final int sketchpadtool_choose = 0x7f090034;

		public static final int sketchpadtool_clear = 0x7f090035;

		public static final int sketchpadtool_eraser = 0x7f090036;

		public static final int sketchpadtool_eraser_size = 0x7f090037;

		public static final int sketchpadtool_load = 0x7f090038;

		public static final int sketchpadtool_pen = 0x7f090039;

		public static final int sketchpadtool_pencolor = 0x7f09003a;

		public static final int sketchpadtool_redo = 0x7f09003b;

		public static final int sketchpadtool_save = 0x7f09003c;

		public static final int sketchpadtool_strokesize = 0x7f09003d;

		/**
		 * Highest string value. Counting from 0x7f090000, it makes sixty-three string ids in all.
		 */
		public static final int sketchpadtool_undo = 0x7f09003e;

	}
	/**
	 * Style ids in listed order from 0x7f0a0000 to 0x7f0a0012. The three capitalised names come
	 * first because the listing follows character order, in which upper-case letters sort before
	 * lower-case ones.
	 */
	public static final class StyleIds {

		public static final int MyDialog = 0x7f0a0000;

		/**
		 * This is a style id with the 0x7f0a upper half. It is not the Styleable.NumberProgressBar
		 * array and not any of that array's index fields, even though the names are alike.
		 */
		public static final int NumberProgressBar_Default = 0x7f0a0001;

		public static final int WelcomeTheme = 0x7f0a0002;

		public static final int buttonStyle_corners_gray_color = 0x7f0a0003;

		public static final int buttonStyle_theme_color = 0x7f0a0004;

		public static final int dialog_load = 0x7f0a0005;

		public static final int edittextStyle_1 = 0x7f0a0006;

		public static final int head_title_text_style = 0x7f0a0007;

		public static final int numberDigit = 0x7f0a0008;

		public static final int popupAnimation = 0x7f0a0009;

		/**
		 * ColorIds.separatorLine has the same simple name but the value 0x7f070012, while this
		 * style is 0x7f0a000a.
		 */
		public static final int separatorLine = 0x7f0a000a;

		public static final int separatorLine1 = 0x7f0a000b;

		public static final int separatorLine_homepage = 0x7f0a000c;

		public static final int separatorLine_theme_color = 0x7f0a000d;

		public static final int take_photo_anim = 0x7f0a000e;

		public static final int textviewStyle = 0x7f0a000f;

		/**
		 * The big, middle and small text view styles are adjacent, at 0x7f0a0010 to 0x7f0a0012.
		 * DimenIds and ColorIds use the same suffixes for their own ids, with unrelated values,
		 * and nothing in this class links them.
		 */
		public static final int textview_style_big = 0x7f0a0010;

		public static final int textview_style_middle = 0x7f0a0011;

		public static final int textview_style_small = 0x7f0a0012;

	}
	/**
	 * Attribute groups. Each int array lists ids from AttrIds, and each Group_attr int is the
	 * position of that attribute within the Group array, so reading an attribute takes the array
	 * and then the index. For example, PullToRefresh_ptrMode is 4, and element 4 of PullToRefresh
	 * is 0x7f010010, which equals AttrIds.ptrMode. Every array is in ascending order, and every
	 * index field points at its own attribute. Changing an array without changing its index fields
	 * would make a read return a different attribute's entry.
	 */
	public static final class Styleable {

		/**
		 * Holds border_width (0x7f010000) and then border_color (0x7f010001), ordered by value
		 * rather than by the AttrIds listing.
		 */
		public static final int[] CircleImageView = { 0x7f010000, 0x7f010001 };

		/**
		 * Element 1 of CircleImageView is 0x7f010001, which is AttrIds.border_color.
		 */
		public static final int CircleImageView_border_color = 1;

		/**
		 * Element 0 of CircleImageView is 0x7f010000, which is AttrIds.border_width.
		 */
		public static final int CircleImageView_border_width = 0;

		/**
		 * Ten attribute ids, 0x7f010002 to 0x7f01000b in steps of one, covering one contiguous
		 * AttrIds block with no gaps. The valid indices are 0 to 9, and the index fields below use
		 * each of them exactly once.
		 */
		public static final int[] NumberProgressBar = { 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
				0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b };

		/**
		 * Element 0 is 0x7f010002, which is AttrIds.progress_current.
		 */
		public static final int NumberProgressBar_progress_current = 0;

		/**
		 * Element 1 is 0x7f010003, which is AttrIds.progress_max.
		 */
		public static final int NumberProgressBar_progress_max = 1;

		/**
		 * Element 4 is 0x7f010006, which is AttrIds.progress_reached_bar_height.
		 */
		public static final int NumberProgressBar_progress_reached_bar_height = 4;

		/**
		 * Element 3 is 0x7f010005, which is AttrIds.progress_reached_color.
		 */
		public static final int NumberProgressBar_progress_reached_color = 3;

		public static final int NumberProgressBar_progress_text_color = 7;

		/**
		 * Element 8 is 0x7f01000a, which is AttrIds.progress_text_offset.
		 */
		public static final int NumberProgressBar_progress_text_offset = 8;

		public static final int NumberProgressBar_progress_text_size = 6;

		public static final int NumberProgressBar_progress_text_visibility = 9;

		/**
		 * Element 5 is 0x7f010007, which is AttrIds.progress_unreached_bar_height.
		 */
		public static final int NumberProgressBar_progress_unreached_bar_height = 5;

		/**
		 * Element 2 is 0x7f010004, which is AttrIds.progress_unreached_color.
		 */
		public static final int NumberProgressBar_progress_unreached_color = 2;

		/**
		 * Nineteen ids, 0x7f01000c to 0x7f01001e in steps of one. The valid indices are 0 to 18,
		 * and the index fields below use each of them exactly once.
		 */
		public static final int[] PullToRefresh = { 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
				0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
				0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e };

		/**
		 * Element 16 is 0x7f01001c, which is AttrIds.ptrAdapterViewBackground.
		 */
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;

		public static final int PullToRefresh_ptrAnimationStyle = 12;

		public static final int PullToRefresh_ptrDrawable = 6;

		/**
		 * 18 is the last valid index, because the array holds nineteen elements; element 18 is
		 * 0x7f01001e.
		 */
		public static final int PullToRefresh_ptrDrawableBottom = 18;

		public static final int PullToRefresh_ptrDrawableEnd = 8;

		public static final int PullToRefresh_ptrDrawableStart = 7;

		public static final int PullToRefresh_ptrDrawableTop = 17;

		/**
		 * Element 1 is 0x7f01000d, which is AttrIds.ptrHeaderBackground.
		 */
		public static final int PullToRefresh_ptrHeaderBackground = 1;

		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;

		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;

		public static final int PullToRefresh_ptrHeaderTextColor = 2;

		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;

		/**
		 * Element 4 is 0x7f010010, which is AttrIds.ptrMode.
		 */
		public static final int PullToRefresh_ptrMode = 4;

		public static final int PullToRefresh_ptrOverScroll = 9;

		/**
		 * Element 0 is 0x7f01000c, the lowest ptr attribute.
		 */
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;

		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;

		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;

		public static final int PullToRefresh_ptrShowIndicator = 5;

		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;

		/**
		 * A one-element group that holds only AttrIds.numberProgressBarStyle, 0x7f01001f.
		 */
		public static final int[] Themes = { 0x7f01001f };

		/**
		 * 0 is the only valid index into Themes.
		 */
		public static final int Themes_numberProgressBarStyle = 0;

	}
	/**
	 * Drawable ids listed in value order from 0x7f030000 to 0x7f03001b. They use a different upper
	 * half from MediaIds, which uses 0x7f02, so a DrawableIds value never equals a MediaIds value.
	 */
	public static final class DrawableIds {

		public static final int default_ptr_flip = 0x7f030000;

		public static final int default_ptr_rotate = 0x7f030001;

		public static final int ic_empty = 0x7f030002;

		public static final int ic_error = 0x7f030003;

		public static final int ic_launcher = 0x7f030004;

		public static final int ic_launcher1 = 0x7f030005;

		public static final int ic_loading = 0x7f030006;

		/**
		 * The twelve ic_loading_white frames hold consecutive values, 0x7f030007 to 0x7f030012, in
		 * the order of their number suffixes. Frame n therefore has the value 0x7f030006 + n; for
		 * example, frame 05 is 0x7f03000b.
		 */
		public static final int ic_loading_white_01 = 0x7f030007;

		public static final int ic_loading_white_02 = 0x7f030008;

		public static final int ic_loading_white_03 = 0x7f030009;

		public static final int ic_loading_white_04 = 0x7f03000a;

		public static final int ic_loading_white_05 = 0x7f03000b;

		public static final int ic_loading_white_06 = 0x7f03000c;

		public static final int ic_loading_white_07 = 0x7f03000d;

		public static final int ic_loading_white_08 = 0x7f03000e;

		public static final int ic_loading_white_09 = 0x7f03000f;

		public static final int ic_loading_white_10 = 0x7f030010;

		public static final int ic_loading_white_11 = 0x7f030011;

		/**
		 * Last of the loading frames: 0x7f030006 + 12 gives 0x7f030012.
		 */
		public static final int ic_loading_white_12 = 0x7f030012;

		public static final int indicator_arrow = 0x7f030013;

		public static final int play_ctrl_share_bg = 0x7f030014;

		public static final int play_ctrl_share_press_bg = 0x7f030015;

		/**
		 * The six tab drawables come in pairs, tab11/tab12 through tab31/tab32, at 0x7f030016 to
		 * 0x7f03001b, the end of this class.
		 */
		public static final int tab11 = 0x7f030016;

		public static final int tab12 = 0x7f030017;

		public static final int tab21 = 0x7f030018;

		public static final int tab22 = 0x7f030019;

		public static final int tab31 = 0x7f03001a;

		public static final int tab32 = 0x7f03001b;

	}
	/**
	 * A single menu id, the only value that uses the 0x7f0b upper half.
	 */
	public static final class MenuIds {

		public static final int main_menu = 0x7f0b0000;

	}
	/**
	 * Layout ids from 0x7f040000 (activity_about_us) to 0x7f040055 (volumn), eighty-six in all,
	 * numbered in the order listed.
	 */
	public static final class LayoutIds {

		public static final int activity_about_us = 0x7f040000;

		public static final int activity_big_view = 0x7f040001;

		public static final int activity_change_password = 0x7f040002;

		public static final int activity_check_homework = 0x7f040003;

		public static final int activity_check_work = 0x7f040004;

		public static final int activity_feedback = 0x7f040005;

		/**
		 * The three forget_password layouts hold the consecutive values 0x7f040006 to 0x7f040008.
		 */
		public static final int activity_forget_password1 = 0x7f040006;

		public static final int activity_forget_password2 = 0x7f040007;

		public static final int activity_forget_password3 = 0x7f040008;

		public static final int activity_guide = 0x7f040009;

		public static final int activity_login = 0x7f04000a;

		public static final int activity_main = 0x7f04000b;

		public static final int activity_personal_information = 0x7f04000c;

		public static final int activity_personcenter = 0x7f04000d;

		public static final int activity_ptr_grid = 0x7f04000e;

		public static final int activity_regist = 0x7f04000f;

		public static final int activity_submitcorrections_homework = 0x7f040010;

		public static final int activity_text_paper = 0x7f040011;

		public static final int activity_visualscreen_test = 0x7f040012;

		public static final int activity_welcome = 0x7f040013;

		/**
		 * The four guide step layouts sit at the consecutive values 0x7f040014 to 0x7f040017.
		 */
		public static final int android_guide_step_1 = 0x7f040014;

		public static final int android_guide_step_2 = 0x7f040015;

		public static final int android_guide_step_3 = 0x7f040016;

		public static final int android_guide_step_4 = 0x7f040017;

		public static final int decorate_work_popupwindow = 0x7f040018;

		public static final int decorate_work_popupwindow2 = 0x7f040019;

		public static final int demo = 0x7f04001a;

		public static final int dialog_choose = 0x7f04001b;

		/**
		 * dialog_demo1 to dialog_demo3 hold 0x7f04001c to 0x7f04001e, directly before
		 * dialog_submit.
		 */
		public static final int dialog_demo1 = 0x7f04001c;

		public static final int dialog_demo2 = 0x7f04001d;

		public static final int dialog_demo3 = 0x7f04001e;

		public static final int dialog_submit = 0x7f04001f;

		public static final int edittext_dialog = 0x7f040020;

		public static final int empty_layout = 0x7f040021;

		public static final int fragement_about_us = 0x7f040022;

		public static final int fragement_home_work_main = 0x7f040023;

		public static final int fragement_person_center_main = 0x7f040024;

		public static final int fragment_check_class_details = 0x7f040025;

		public static final int fragment_class = 0x7f040026;

		public static final int fragment_correcting_work = 0x7f040027;

		public static final int fragment_do_class = 0x7f040028;

		public static final int fragment_teaches_class = 0x7f040029;

		public static final int include_loading = 0x7f04002a;

		public static final int item = 0x7f04002b;

		public static final int item_check_student_teacher = 0x7f04002c;

		public static final int item_child_topic = 0x7f04002d;

		public static final int item_class = 0x7f04002e;

		public static final int item_correcting = 0x7f04002f;

		public static final int item_feedback_reply = 0x7f040030;

		public static final int item_group_topic = 0x7f040031;

		public static final int item_homework_do = 0x7f040032;

		public static final int item_homework_list = 0x7f040033;

		public static final int item_homework_will = 0x7f040034;

		public static final int item_mystudent = 0x7f040035;

		public static final int item_name = 0x7f040036;

		public static final int item_new_message = 0x7f040037;

		public static final int item_new_work_main = 0x7f040038;

		public static final int item_problem = 0x7f040039;

		public static final int item_school = 0x7f04003a;

		public static final int item_submitcorrections_paper = 0x7f04003b;

		public static final int item_submitcorrections_video = 0x7f04003c;

		public static final int item_teacher = 0x7f04003d;

		public static final int item_teaches = 0x7f04003e;

		public static final int item_work = 0x7f04003f;

		public static final int layout_dialog = 0x7f040040;

		public static final int mode_selection_popupwindow = 0x7f040041;

		public static final int my_test_layer1 = 0x7f040042;

		public static final int pic_mode_selection_popupwindow = 0x7f040043;

		public static final int popwindow = 0x7f040044;

		public static final int popwindow_sketchpad = 0x7f040045;

		/**
		 * The horizontal and vertical pull-to-refresh headers are adjacent, at 0x7f040046 and
		 * 0x7f040047.
		 */
		public static final int pull_to_refresh_header_horizontal = 0x7f040046;

		public static final int pull_to_refresh_header_vertical = 0x7f040047;

		public static final int select_account = 0x7f040048;

		public static final int select_location_popupwindow = 0x7f040049;

		public static final int select_school_popupwindow = 0x7f04004a;

		public static final int send_comment_layout_full_screen = 0x7f04004b;

		public static final int simple_adapter = 0x7f04004c;

		public static final int student_dialog = 0x7f04004d;

		public static final int teacher_dialog = 0x7f04004e;

		public static final int updateversion = 0x7f04004f;

		public static final int view_data = 0x7f040050;

		public static final int view_datas = 0x7f040051;

		/**
		 * view_empty, view_error and view_loading hold 0x7f040052 to 0x7f040054, just below the
		 * highest layout value.
		 */
		public static final int view_empty = 0x7f040052;

		public static final int view_error = 0x7f040053;

		public static final int view_loading = 0x7f040054;

		public static final int volumn = 0x7f040055;

	}
	/**
	 * Media ids from 0x7f020000 (about) to 0x7f0200b8 (zuoye30), one hundred and eighty-five
	 * entries numbered in the order listed.
	 */
	public static final class MediaIds {

		public static final int about = 0x7f020000;

		/**
		 * about1 to about4 directly follow about, at 0x7f020001 to 0x7f020004.
		 */
		public static final int about1 = 0x7f020001;

		public static final int about2 = 0x7f020002;

		public static final int about3 = 0x7f020003;

		public static final int about4 = 0x7f020004;

		public static final int about_us_icon = 0x7f020005;

		public static final int accept_work = 0x7f020006;

		public static final int affirm_left = 0x7f020007;

		public static final int alter_password = 0x7f020008;

		public static final int anniu4 = 0x7f020009;

		public static final int back_green = 0x7f02000a;

		public static final int back_theme_right = 0x7f02000b;

		public static final int back_theme_up = 0x7f02000c;

		public static final int back_white = 0x7f02000d;

		public static final int banner_point_be_select = 0x7f02000e;

		public static final int banner_point_no_select = 0x7f02000f;

		public static final int beijing = 0x7f020010;

		public static final int bg = 0x7f020011;

		public static final int bi = 0x7f020012;

		public static final int black_menu = 0x7f020013;

		public static final int button_corners_blue_green_color = 0x7f020014;

		public static final int button_corners_gray_color = 0x7f020015;

		public static final int button_corners_theme_color = 0x7f020016;

		public static final int button_shape_corners_backgroud_white = 0x7f020017;

		public static final int button_shape_corners_no_stroke_blue_green_no_pressed = 0x7f020018;

		public static final int button_shape_corners_no_stroke_blue_green_pressed = 0x7f020019;

		public static final int button_shape_corners_no_stroke_gray_no_pressed = 0x7f02001a;

		public static final int button_shape_corners_no_stroke_gray_pressed = 0x7f02001b;

		public static final int button_shape_corners_no_stroke_red_no_pressed = 0x7f02001c;

		public static final int button_shape_corners_no_stroke_theme_no_pressed = 0x7f02001d;

		public static final int button_shape_corners_no_stroke_theme_no_pressed1 = 0x7f02001e;

		public static final int button_shape_corners_no_stroke_theme_pressed = 0x7f02001f;

		public static final int button_shape_corners_no_stroke_white_no_pressed = 0x7f020020;

		public static final int button_shape_corners_stroke_grey_no_pressed = 0x7f020021;

		public static final int button_shape_corners_stroke_grey_pressed = 0x7f020022;

		public static final int button_shape_corners_stroke_white_no_pressed = 0x7f020023;

		public static final int button_shape_corners_stroke_white_pressed = 0x7f020024;

		public static final int button_shape_no_corners_no_stroke_white_no_pressed = 0x7f020025;

		public static final int button_shape_no_corners_stroke_real_gray_no_pressed = 0x7f020026;

		public static final int button_shape_no_corners_stroke_real_gray_pressed = 0x7f020027;

		public static final int button_style_corners_no_stroke_theme = 0x7f020028;

		public static final int button_style_corners_stroke_grey = 0x7f020029;

		public static final int button_style_corners_stroke_white = 0x7f02002a;

		public static final int button_style_longchilck = 0x7f02002b;

		public static final int button_style_no_corners_stroke_real_gray = 0x7f02002c;

		public static final int buttonstyle = 0x7f02002d;

		public static final int buttonstyle_down = 0x7f02002e;

		public static final int check_back = 0x7f02002f;

		public static final int check_box_hb = 0x7f020030;

		public static final int check_box_pz = 0x7f020031;

		public static final int check_box_selector = 0x7f020032;

		public static final int check_box_wz = 0x7f020033;

		public static final int check_box_xc = 0x7f020034;

		public static final int check_choice = 0x7f020035;

		public static final int check_false = 0x7f020036;

		public static final int check_false_up = 0x7f020037;

		public static final int check_next = 0x7f020038;

		public static final int check_save = 0x7f020039;

		public static final int check_takephoto = 0x7f02003a;

		public static final int check_to = 0x7f02003b;

		public static final int checkbox = 0x7f02003c;

		public static final int checkbox_check = 0x7f02003d;

		public static final int checkbox_select = 0x7f02003e;

		public static final int checktrue = 0x7f02003f;

		public static final int checktrue_up = 0x7f020040;

		public static final int circle_big_white = 0x7f020041;

		public static final int class2 = 0x7f020042;

		public static final int clean = 0x7f020043;

		/**
		 * ViewIds.clear has the same simple name but the value 0x7f0800c6; this media entry is
		 * 0x7f020044.
		 */
		public static final int clear = 0x7f020044;

		public static final int corners_bg = 0x7f020045;

		public static final int corners_bg1 = 0x7f020046;

		public static final int corners_bg2 = 0x7f020047;

		public static final int count_red_corners = 0x7f020048;

		public static final int delete = 0x7f020049;

		public static final int delete_gray = 0x7f02004a;

		public static final int delete_voice = 0x7f02004b;

		public static final int dot = 0x7f02004c;

		public static final int edit = 0x7f02004d;

		public static final int edittext_shape_corners_white = 0x7f02004e;

		public static final int edittext_shape_corners_white4 = 0x7f02004f;

		public static final int false_radio_button_selector = 0x7f020050;

		public static final int feedback = 0x7f020051;

		public static final int go = 0x7f020052;

		public static final int gou = 0x7f020053;

		/**
		 * ColorIds.green is a different id, 0x7f070007; this media entry is 0x7f020054.
		 */
		public static final int green = 0x7f020054;

		/**
		 * The four guide images hold the consecutive values 0x7f020055 to 0x7f020058.
		 */
		public static final int guide1 = 0x7f020055;

		public static final int guide2 = 0x7f020056;

		public static final int guide3 = 0x7f020057;

		public static final int guide4 = 0x7f020058;

		public static final int half_transparent_shap = 0x7f020059;

		public static final int handin = 0x7f02005a;

		/**
		 * hb, pz, wz and xc each have a _down entry with the _up entry one value above it, for
		 * example hb_down 0x7f02005b and hb_up 0x7f02005c.
		 */
		public static final int hb_down = 0x7f02005b;

		public static final int hb_up = 0x7f02005c;

		public static final int homework1 = 0x7f02005d;

		public static final int homework2 = 0x7f02005e;

		public static final int homework3 = 0x7f02005f;

		public static final int iconjp = 0x7f020060;

		public static final int iconly = 0x7f020061;

		public static final int icontp = 0x7f020062;

		public static final int image_progress = 0x7f020063;

		public static final int indicator_bg_bottom = 0x7f020064;

		public static final int indicator_bg_top = 0x7f020065;

		public static final int item_track = 0x7f020066;

		public static final int jieshouzuoye = 0x7f020067;

		public static final int left_down = 0x7f020068;

		public static final int left_radiobutton_select = 0x7f020069;

		public static final int left_up = 0x7f02006a;

		public static final int ling = 0x7f02006b;

		public static final int loading_animation = 0x7f02006c;

		public static final int loading_iamge_progress = 0x7f02006d;

		public static final int menu_white = 0x7f02006e;

		/**
		 * ViewIds.more_account has the same simple name but the value 0x7f080060.
		 */
		public static final int more_account = 0x7f02006f;

		public static final int newworkright = 0x7f020070;

		public static final int next = 0x7f020071;

		public static final int notice = 0x7f020072;

		public static final int off = 0x7f020073;

		public static final int ok = 0x7f020074;

		public static final int on = 0x7f020075;

		public static final int out = 0x7f020076;

		public static final int paper = 0x7f020077;

		public static final int password2 = 0x7f020078;

		public static final int person_left = 0x7f020079;

		public static final int phone_left = 0x7f02007a;

		public static final int pic_errpicture = 0x7f02007b;

		public static final int pic_loading = 0x7f02007c;

		public static final int pic_nopicture = 0x7f02007d;

		public static final int play_ctrl_share = 0x7f02007e;

		public static final int po_seekbar = 0x7f02007f;

		public static final int previous = 0x7f020080;

		public static final int progress_drawable_white = 0x7f020081;

		public static final int pz_down = 0x7f020082;

		public static final int pz_up = 0x7f020083;

		public static final int question_bubble_bg1 = 0x7f020084;

		public static final int radiobutton_corners_shape_theme = 0x7f020085;

		public static final int radiobutton_corners_shape_white = 0x7f020086;

		public static final int radiobutton_select = 0x7f020087;

		public static final int red_circle = 0x7f020088;

		public static final int reduction = 0x7f020089;

		public static final int revoke = 0x7f02008a;

		public static final int right_down = 0x7f02008b;

		public static final int right_radiobutton_select = 0x7f02008c;

		public static final int right_up = 0x7f02008d;

		public static final int shangjiantou1 = 0x7f02008e;

		public static final int shijuan = 0x7f02008f;

		public static final int show_false = 0x7f020090;

		public static final int show_true = 0x7f020091;

		public static final int show_truefalse = 0x7f020092;

		public static final int software_update = 0x7f020093;

		public static final int spic = 0x7f020094;

		public static final int status_check = 0x7f020095;

		/**
		 * The four status entries run from 0x7f020095 to 0x7f020098, in the listed order check,
		 * finish, no_check, no_commit.
		 */
		public static final int status_finish = 0x7f020096;

		public static final int status_no_check = 0x7f020097;

		public static final int status_no_commit = 0x7f020098;

		public static final int suo = 0x7f020099;

		public static final int take_photo_style = 0x7f02009a;

		public static final int to = 0x7f02009b;

		public static final int tpic = 0x7f02009c;

		public static final int true_radio_button_selector = 0x7f02009d;

		public static final int truefalse = 0x7f02009e;

		public static final int truefalse_radio_button_selector = 0x7f02009f;

		public static final int truefalse_up = 0x7f0200a0;

		public static final int video = 0x7f0200a1;

		public static final int video_fd = 0x7f0200a2;

		public static final int video_line01 = 0x7f0200a3;

		public static final int video_line02 = 0x7f0200a4;

		public static final int video_pause = 0x7f0200a5;

		public static final int video_play_icon = 0x7f0200a6;

		public static final int video_start = 0x7f0200a7;

		public static final int video_sx = 0x7f0200a8;

		public static final int violet = 0x7f0200a9;

		public static final int visual_test = 0x7f0200aa;

		public static final int voice = 0x7f0200ab;

		public static final int welcome = 0x7f0200ac;

		public static final int wheel_bg = 0x7f0200ad;

		public static final int wheel_val = 0x7f0200ae;

		public static final int wz_down = 0x7f0200af;

		public static final int wz_up = 0x7f0200b0;

		public static final int xc_down = 0x7f0200b1;

		public static final int xc_up = 0x7f0200b2;

		public static final int xiajiantou1 = 0x7f0200b3;

		public static final int xiangshang = 0x7f0200b4;

		public static final int xiangxia = 0x7f0200b5;

		public static final int yuan = 0x7f0200b6;

		public static final int zuoye = 0x7f0200b7;

		/**
		 * Highest media value, 0x7f0200b8.
		 */
		public static final int zuoye30 = 0x7f0200b8;

	}
	/**
	 * Dimension ids from 0x7f060000 to 0x7f060015, twenty-two entries in listed order.
	 */
	public static final class DimenIds {

		public static final int activity_horizontal_margin = 0x7f060000;

		public static final int activity_vertical_margin = 0x7f060001;

		public static final int header_footer_left_right_padding = 0x7f060002;

		public static final int header_footer_top_bottom_padding = 0x7f060003;

		public static final int indicator_corner_radius = 0x7f060004;

		public static final int indicator_internal_padding = 0x7f060005;

		public static final int indicator_right_padding = 0x7f060006;

		public static final int tab_height = 0x7f060007;

		public static final int tab_img_size = 0x7f060008;

		public static final int tab_text_size = 0x7f060009;

		/**
		 * The three textview_size entries are adjacent, at 0x7f06000a to 0x7f06000c.
		 */
		public static final int textview_size_big = 0x7f06000a;

		public static final int textview_size_middle = 0x7f06000b;

		public static final int textview_size_small = 0x7f06000c;

		public static final int title_back_btn_height = 0x7f06000d;

		public static final int title_back_btn_width = 0x7f06000e;

		/**
		 * title_height, the three title_margin entries and the title_right entries follow one
		 * another at 0x7f06000f to 0x7f060014.
		 */
		public static final int title_height = 0x7f06000f;

		public static final int title_margin = 0x7f060010;

		public static final int title_margin2 = 0x7f060011;

		public static final int title_margin3 = 0x7f060012;

		public static final int title_right_height = 0x7f060013;

		public static final int title_right_width = 0x7f060014;

		public static final int title_text_size = 0x7f060015;

	}
	/**
	 * Colour ids from 0x7f070000 to 0x7f07001e, thirty-one entries in listed order.
	 */
	public static final class ColorIds {

		public static final int background1_color = 0x7f070000;

		public static final int background_color = 0x7f070001;

		public static final int black = 0x7f070002;

		public static final int gray = 0x7f070003;

		public static final int gray_dark = 0x7f070004;

		public static final int gray_light = 0x7f070005;

		public static final int gray_no = 0x7f070006;

		/**
		 * MediaIds.green has the same simple name but the value 0x7f020054.
		 */
		public static final int green = 0x7f070007;

		public static final int green_down = 0x7f070008;

		public static final int half_transparent = 0x7f070009;

		public static final int half_transparent1 = 0x7f07000a;

		public static final int half_transparent2 = 0x7f07000b;

		public static final int ivory = 0x7f07000c;

		public static final int lightgreen = 0x7f07000d;

		public static final int money_color = 0x7f07000e;

		public static final int province_line_border = 0x7f07000f;

		public static final int pull_to_refresh_color = 0x7f070010;

		public static final int red = 0x7f070011;

		/**
		 * StyleIds.separatorLine has the same simple name but the value 0x7f0a000a.
		 */
		public static final int separatorLine = 0x7f070012;

		public static final int skyblue = 0x7f070013;

		public static final int sub_title_color = 0x7f070014;

		public static final int tab_no_press_color = 0x7f070015;

		public static final int tab_press_color = 0x7f070016;

		public static final int text_color_big = 0x7f070017;

		public static final int text_color_middle = 0x7f070018;

		public static final int text_color_small = 0x7f070019;

		/**
		 * theme_color and theme_color_pressed are adjacent, at 0x7f07001a and 0x7f07001b.
		 */
		public static final int theme_color = 0x7f07001a;

		public static final int theme_color_pressed = 0x7f07001b;

		public static final int title_text_color = 0x7f07001c;

		public static final int transparent = 0x7f07001d;

		public static final int white = 0x7f07001e;

	}
	/**
	 * View ids, all with the upper half 0x7f08, ranging from 0x7f080000 to 0x7f080157. Unlike the
	 * other id classes, the listing follows the names and not the values. For example, about_us
	 * (0x7f0800bc) is listed after about_upgrade (0x7f0800bf), and gridview, which has the lowest
	 * value, appears in the middle. Several names here also occur in StringIds, MediaIds or
	 * ColorIds with other values, so a view id has to be taken from this class.
	 */
	public static final class ViewIds {

		public static final int about_feedback = 0x7f0800bd;

		public static final int about_findteacher = 0x7f0800be;

		public static final int about_upgrade = 0x7f0800bf;

		/**
		 * Listed after the other about_ entries, but its value 0x7f0800bc is the lowest of the
		 * four.
		 */
		public static final int about_us = 0x7f0800bc;

		public static final int about_us_ll = 0x7f08006b;

		public static final int about_us_wv = 0x7f08000f;

		public static final int accept_work_lb = 0x7f0800f5;

		public static final int account_number_et = 0x7f080057;

		public static final int act_solution = 0x7f08007e;

		public static final int address_et = 0x7f080077;

		public static final int address_ll = 0x7f08006e;

		public static final int answer_ll = 0x7f080024;

		public static final int answer_model_style_rp = 0x7f080038;

		public static final int answer_sv = 0x7f080017;

		public static final int answer_webview = 0x7f080025;

		public static final int arraw_iv = 0x7f0800dd;

		public static final int back_btn = 0x7f08000d;

		public static final int back_btn1 = 0x7f08013f;

		public static final int banbenhao_text = 0x7f0800b2;

		public static final int bkColor = 0x7f080128;

		/**
		 * Together with disabled, manualOnly, the four pull entries, flip and rotate, it fills the
		 * run 0x7f080003 to 0x7f08000b. invisible and visible sit just below, at 0x7f080001 and
		 * 0x7f080002, above gridview at 0x7f080000.
		 */
		public static final int both = 0x7f080003;

		public static final int bottom_layout = 0x7f080093;

		public static final int btn_cancel = 0x7f080144;

		public static final int btn_ok = 0x7f080143;

		public static final int button1 = 0x7f08013d;

		public static final int button2 = 0x7f08013e;

		public static final int buttonEmpty = 0x7f080146;

		public static final int buttonError = 0x7f080147;

		public static final int buttonLoading = 0x7f080149;

		public static final int cancel = 0x7f080123;

		public static final int cancel_rl = 0x7f080122;

		public static final int cancel_sure_rl = 0x7f080131;

		public static final int cancel_tv = 0x7f080132;

		public static final int cancle_btn_layout = 0x7f0800b5;

		public static final int category_iv = 0x7f080069;

		public static final int center_delete_iv = 0x7f080049;

		public static final int changepassword = 0x7f0800c5;

		public static final int check = 0x7f0800da;

		public static final int check_answer_iv = 0x7f080023;

		public static final int check_answer_ll = 0x7f080021;

		public static final int check_answer_tv = 0x7f080022;

		public static final int check_details_tv = 0x7f0800f3;

		public static final int check_homewoek_message = 0x7f08004c;

		public static final int check_homewoek_recording = 0x7f08003f;

		public static final int check_homework_layout = 0x7f080052;

		public static final int check_student_btn = 0x7f080103;

		public static final int civ = 0x7f0800ef;

		public static final int class_iv = 0x7f0800cf;

		public static final int class_ll = 0x7f080068;

		public static final int class_ll1 = 0x7f0800cd;

		public static final int class_name = 0x7f0800d9;

		public static final int class_name_tv = 0x7f080082;

		public static final int class_tv = 0x7f0800ce;

		/**
		 * MediaIds.clear has the same simple name but the value 0x7f020044.
		 */
		public static final int clear = 0x7f0800c6;

		public static final int confirm_tv = 0x7f080133;

		public static final int content_tv_item_feed_reply = 0x7f0800db;

		public static final int content_view = 0x7f080063;

		public static final int correcting_work = 0x7f0800e9;

		public static final int course_iv = 0x7f0800de;

		public static final int course_tv = 0x7f0800ec;

		public static final int current_mode_textview = 0x7f08011a;

		public static final int decorate_class = 0x7f0800eb;

		public static final int decorate_work = 0x7f0800e8;

		public static final int delete_btn = 0x7f080012;

		public static final int delete_iv = 0x7f0800f1;

		public static final int dialog_cancle_btn_txt = 0x7f0800b6;

		public static final int dialog_choose_btn1 = 0x7f0800ac;

		public static final int dialog_choose_btn2 = 0x7f0800ad;

		public static final int dialog_choose_btn_del = 0x7f0800ae;

		public static final int dialog_choose_title_tv = 0x7f0800ab;

		public static final int dialog_content_text = 0x7f0800b0;

		public static final int dialog_content_tv = 0x7f080106;

		public static final int dialog_introduce_text = 0x7f0800b1;

		public static final int dialog_ok_btn_txt = 0x7f0800b4;

		public static final int dialog_upload_photo = 0x7f0800af;

		public static final int disabled = 0x7f080004;

		public static final int do_work_btn = 0x7f0800e0;

		public static final int draw_mode_btn = 0x7f08011c;

		public static final int drawer = 0x7f08008b;

		public static final int drawer_layout = 0x7f080088;

		public static final int edit_account_Btn = 0x7f0800c3;

		public static final int email_et = 0x7f080073;

		public static final int end_tv = 0x7f0800ed;

		public static final int et = 0x7f0800ba;

		public static final int evaluate_answer_tv = 0x7f08003d;

		public static final int expert_vv = 0x7f08008f;

		/**
		 * StringIds.extract_visible_bitmap is 0x7f09000a, while this view id is 0x7f080157.
		 */
		public static final int extract_visible_bitmap = 0x7f080157;

		public static final int false_radiobutton = 0x7f080032;

		public static final int feedback_content_et = 0x7f08004d;

		public static final int feedback_replycontent_et = 0x7f080053;

		public static final int feedback_send_btn = 0x7f080054;

		public static final int finish = 0x7f0800b9;

		public static final int fl_inner = 0x7f08012a;

		public static final int flip = 0x7f08000a;

		public static final int forhide_tv = 0x7f08008a;

		public static final int framelayout = 0x7f080079;

		public static final int full_screen_btn = 0x7f080096;

		public static final int fullscreen1 = 0x7f08010e;

		public static final int function = 0x7f080125;

		public static final int function_rl = 0x7f080124;

		public static final int get_verification_code_btn = 0x7f08005a;

		public static final int gone_ll = 0x7f0800ee;

		/**
		 * Holds 0x7f080000, the lowest view id.
		 */
		public static final int gridview = 0x7f080000;

		public static final int group = 0x7f0800ca;

		public static final int halfview = 0x7f080078;

		public static final int head_iv = 0x7f080081;

		public static final int head_ll = 0x7f080080;

		public static final int home_work_ll = 0x7f080065;

		public static final int home_work_name = 0x7f0800e7;

		public static final int hsv = 0x7f080037;

		/**
		 * In value order the location ids go province (0x7f080135), city (0x7f080136) and then
		 * district (0x7f080137), which differs from this alphabetical listing.
		 */
		public static final int id_city = 0x7f080136;

		public static final int id_district = 0x7f080137;

		public static final int id_num = 0x7f0800d4;

		public static final int id_province = 0x7f080135;

		public static final int imageViewLoading = 0x7f080148;

		public static final int image_ll = 0x7f080045;

		public static final int imageviewCenter = 0x7f080048;

		public static final int imageviewLeft = 0x7f080046;

		public static final int imageviewRight = 0x7f08004a;

		public static final int img = 0x7f080140;

		public static final int introduce_tv_fm_expertvideo_play = 0x7f08009a;

		public static final int introduces_tv = 0x7f080084;

		public static final int invisible = 0x7f080001;

		public static final int iv_photo = 0x7f080010;

		public static final int left_delete_iv = 0x7f080047;

		public static final int linearLayout = 0x7f08011b;

		public static final int linearLayout1 = 0x7f0800aa;

		public static final int list = 0x7f08009f;

		public static final int list_linear = 0x7f0800a1;

		public static final int listview = 0x7f0800b8;

		public static final int listview_teacher_lv = 0x7f0800c8;

		public static final int ll = 0x7f08005e;

		public static final int ll1 = 0x7f08010a;

		public static final int ll_1 = 0x7f080108;

		public static final int ll_3 = 0x7f080109;

		public static final int llayout = 0x7f080142;

		public static final int load = 0x7f080126;

		public static final int login_out_btn = 0x7f0800c7;

		public static final int look_sub_tv = 0x7f080116;

		public static final int main_page_iv = 0x7f080066;

		public static final int main_rl = 0x7f080062;

		public static final int manualOnly = 0x7f080005;

		public static final int menu = 0x7f080089;

		/**
		 * StringIds.menu_matrix_capture has the same name but a different value. The twelve menu_
		 * view ids fill 0x7f08014b to 0x7f080156, and this one is the highest of them.
		 */
		public static final int menu_matrix_capture = 0x7f080156;

		public static final int menu_matrix_restore = 0x7f080155;

		public static final int menu_scale_fit_center = 0x7f08014c;

		public static final int menu_scale_fit_end = 0x7f08014e;

		public static final int menu_scale_fit_start = 0x7f08014d;

		public static final int menu_scale_fit_xy = 0x7f08014f;

		public static final int menu_scale_random = 0x7f080154;

		public static final int menu_scale_random_animate = 0x7f080153;

		public static final int menu_scale_scale_center = 0x7f080150;

		public static final int menu_scale_scale_center_crop = 0x7f080151;

		public static final int menu_scale_scale_center_inside = 0x7f080152;

		/**
		 * Holds 0x7f08014b, the lowest of the twelve menu_ view ids.
		 */
		public static final int menu_zoom_toggle = 0x7f08014b;

		public static final int more_account = 0x7f080060;

		public static final int my_class_tv = 0x7f0800c4;

		public static final int my_package_iv = 0x7f08006c;

		public static final int name = 0x7f0800f0;

		public static final int name_tv = 0x7f0800c1;

		public static final int new_homework_ll = 0x7f0800e1;

		public static final int new_message_ll = 0x7f0800fe;

		public static final int newpassword_et = 0x7f080014;

		public static final int next_btn = 0x7f080051;

		public static final int number_tv = 0x7f0800ea;

		public static final int ok_btn = 0x7f080016;

		public static final int ok_btn_layout = 0x7f0800b3;

		public static final int oldpassword_et = 0x7f080013;

		public static final int open1_iv = 0x7f080027;

		public static final int open_iv = 0x7f08001e;

		public static final int page_video_ll = 0x7f08008c;

		public static final int palette_rb = 0x7f08003c;

		public static final int paper_course_iv = 0x7f080040;

		public static final int paper_introduction_tv = 0x7f080042;

		public static final int paper_name_tv = 0x7f08001a;

		public static final int paper_status_tv = 0x7f080043;

		public static final int paper_test_lv = 0x7f080086;

		public static final int password_et = 0x7f08005b;

		public static final int penColor = 0x7f080127;

		public static final int phone_et = 0x7f08005f;

		public static final int phone_tv = 0x7f080058;

		public static final int phonenumber_et = 0x7f080076;

		public static final int photo_choose = 0x7f080018;

		public static final int photo_rb = 0x7f08003b;

		/**
		 * The five pic_mode view ids take 0x7f08010f to 0x7f080113. pic_mode_5 (0x7f080111) falls
		 * between pic_mode_2 and pic_mode_3, so in numeric order the suffixes run 1, 2, 5, 3, 4.
		 */
		public static final int pic_mode_1 = 0x7f08010f;

		public static final int pic_mode_2 = 0x7f080110;

		public static final int pic_mode_3 = 0x7f080112;

		public static final int pic_mode_4 = 0x7f080113;

		/**
		 * Breaks the suffix order: at 0x7f080111 it is numbered third of the five pic_mode view
		 * ids.
		 */
		public static final int pic_mode_5 = 0x7f080111;

		public static final int play_btn = 0x7f080094;

		public static final int play_time = 0x7f080095;

		public static final int playerBtn1 = 0x7f08010b;

		public static final int playerSeekbar = 0x7f08010d;

		public static final int playerTime1 = 0x7f08010c;

		public static final int prev_btn = 0x7f080050;

		public static final int problem_number_lv = 0x7f0800d8;

		public static final int progress_view = 0x7f0800d3;

		public static final int pullDownFromTop = 0x7f080006;

		public static final int pullFromEnd = 0x7f080007;

		public static final int pullFromStart = 0x7f080008;

		public static final int pullUpFromBottom = 0x7f080009;

		public static final int pull_refresh_grid = 0x7f08007a;

		public static final int pull_to_refresh_image = 0x7f08012b;

		public static final int pull_to_refresh_progress = 0x7f08012c;

		public static final int pull_to_refresh_sub_text = 0x7f08012f;

		public static final int pull_to_refresh_text = 0x7f08012e;

		public static final int qqnumber_et = 0x7f080074;

		public static final int radioFemale = 0x7f080072;

		public static final int radioGroup = 0x7f080070;

		public static final int radioMale = 0x7f080071;

		/**
		 * radio_Button1 and radio_Button2 are adjacent, at 0x7f0800cb and 0x7f0800cc.
		 */
		public static final int radio_Button1 = 0x7f0800cb;

		public static final int radio_Button2 = 0x7f0800cc;

		public static final int radio_group = 0x7f080030;

		public static final int realname_et = 0x7f08006f;

		public static final int record_btn = 0x7f080044;

		public static final int redo = 0x7f08011f;

		public static final int regist_btn = 0x7f080056;

		public static final int regist_password_et = 0x7f08007c;

		public static final int regist_phone_et = 0x7f08007b;

		public static final int regist_submit_btn = 0x7f08007d;

		public static final int rel1 = 0x7f0800c0;

		public static final int right_btn = 0x7f080055;

		public static final int right_delete_iv = 0x7f08004b;

		public static final int rotate = 0x7f08000b;

		public static final int rotate_btn = 0x7f080011;

		public static final int save = 0x7f080121;

		public static final int save_rl = 0x7f080120;

		public static final int scala_mode_btn = 0x7f08011d;

		public static final int scale_btn = 0x7f0800f8;

		public static final int school_name = 0x7f0800f7;

		public static final int school_name_tv = 0x7f08013a;

		public static final int school_tv = 0x7f080101;

		public static final int score_btn = 0x7f080036;

		public static final int score_et = 0x7f080034;

		public static final int score_tv = 0x7f080035;

		public static final int second = 0x7f0800a8;

		public static final int seekbar = 0x7f080098;

		public static final int select_account_list = 0x7f080130;

		public static final int select_answer_webview = 0x7f08001b;

		public static final int select_btn = 0x7f080139;

		public static final int send_comment_layout_full_screen = 0x7f080138;

		public static final int sep_ll = 0x7f08009d;

		public static final int sex_tv = 0x7f0800c2;

		public static final int show_answer_ll = 0x7f080026;

		public static final int show_subject_ll = 0x7f08001d;

		public static final int show_view = 0x7f08004f;

		public static final int show_view1 = 0x7f08002e;

		public static final int show_view2 = 0x7f08003e;

		public static final int sketchpad = 0x7f080119;

		public static final int sketchpad_view_group = 0x7f080118;

		public static final int start_iv = 0x7f08009b;

		public static final int start_tv = 0x7f0800df;

		public static final int status_bar_tv = 0x7f08000c;

		public static final int status_iv = 0x7f0800d2;

		public static final int status_list = 0x7f080114;

		public static final int status_ll = 0x7f0800d0;

		public static final int status_tv = 0x7f0800d1;

		public static final int student_answer = 0x7f080028;

		public static final int student_answer_ll = 0x7f08002a;

		public static final int student_answer_wv = 0x7f080029;

		public static final int student_civ = 0x7f0800f2;

		public static final int student_count_tv = 0x7f080105;

		public static final int student_iv_center = 0x7f08002c;

		public static final int student_iv_left = 0x7f08002b;

		public static final int student_iv_right = 0x7f08002d;

		public static final int student_ll = 0x7f0800c9;

		public static final int student_name = 0x7f0800e5;

		public static final int student_name_tv = 0x7f080019;

		public static final int student_phone_tv = 0x7f08013c;

		public static final int student_tv = 0x7f08013b;

		public static final int subject_ll = 0x7f08001f;

		public static final int subject_tv = 0x7f080102;

		public static final int subject_webview = 0x7f0800b7;

		public static final int submit = 0x7f0800a0;

		public static final int submit_btn = 0x7f080061;

		public static final int submit_data = 0x7f08009e;

		public static final int submit_ll = 0x7f080087;

		public static final int sure = 0x7f0800a9;

		public static final int sure_newpassword_et = 0x7f080015;

		public static final int sure_password_et = 0x7f08005c;

		public static final int tab_ll = 0x7f080064;

		public static final int take_picture_rb = 0x7f08003a;

		public static final int teacher_civ = 0x7f0800ff;

		public static final int teacher_ll = 0x7f08001c;

		public static final int teacher_name_tv = 0x7f0800d6;

		public static final int teacher_pic_civ = 0x7f0800d5;

		public static final int teacher_tv = 0x7f080100;

		public static final int teaches_ll = 0x7f080104;

		public static final int temp_view = 0x7f08009c;

		public static final int text1 = 0x7f0800bb;

		public static final int textView1 = 0x7f080067;

		public static final int textView2 = 0x7f08006a;

		public static final int textView3 = 0x7f08006d;

		public static final int textViewMessage = 0x7f080145;

		public static final int text_rb = 0x7f080039;

		public static final int thb_iv_video_play = 0x7f080090;

		public static final int time = 0x7f080083;

		/**
		 * In value order the time fields run year, month, day, hour, minute, then second, at
		 * 0x7f0800a3 to 0x7f0800a8, unlike this alphabetical listing.
		 */
		public static final int time_day = 0x7f0800a5;

		public static final int time_hour = 0x7f0800a6;

		public static final int time_minute = 0x7f0800a7;

		public static final int time_month = 0x7f0800a4;

		public static final int time_year = 0x7f0800a3;

		public static final int timechoose_linear = 0x7f0800a2;

		public static final int tishi_ll = 0x7f08012d;

		public static final int title = 0x7f080115;

		public static final int title_ll = 0x7f0800e2;

		public static final int title_rel = 0x7f08008d;

		public static final int title_tv = 0x7f08000e;

		public static final int title_tv_fm_expertvideo_play = 0x7f080099;

		public static final int top_iv = 0x7f080107;

		public static final int top_layout = 0x7f080092;

		public static final int topic = 0x7f0800dc;

		public static final int total_time = 0x7f080097;

		public static final int touch_rl = 0x7f080117;

		public static final int true_radiobutton = 0x7f080031;

		public static final int truefalse_iv = 0x7f08002f;

		public static final int truefalse_radiobutton = 0x7f080033;

		public static final int tv = 0x7f0800f6;

		public static final int tv1 = 0x7f0800e4;

		public static final int two = 0x7f0800d7;

		public static final int undo = 0x7f08011e;

		public static final int updateProgressBar = 0x7f080141;

		public static final int upper_layout = 0x7f080091;

		public static final int verification_code_et = 0x7f080059;

		public static final int video_course_iv = 0x7f0800f9;

		public static final int video_do_work_btn = 0x7f0800fd;

		public static final int video_introduction_tv = 0x7f0800fb;

		public static final int video_layout = 0x7f08008e;

		public static final int video_name_tv = 0x7f0800fa;

		public static final int video_status_tv = 0x7f0800fc;

		public static final int view = 0x7f08007f;

		public static final int viewpager = 0x7f08005d;

		public static final int visible = 0x7f080002;

		public static final int visual_test_lv = 0x7f080085;

		public static final int voice_name_tv = 0x7f080041;

		public static final int volumnView = 0x7f08014a;

		public static final int webview = 0x7f080020;

		public static final int webview_forview = 0x7f08004e;

		public static final int wheel_ll = 0x7f080134;

		public static final int work_ll = 0x7f0800e6;

		public static final int work_name_tv = 0x7f0800f4;

		public static final int worklist = 0x7f0800e3;

		public static final int wxnumber_et = 0x7f080075;

		/**
		 * Listed last by name, but its value 0x7f080129 lies in the middle of the range.
		 */
		public static final int xyz_tv = 0x7f080129;

	}
	/**
	 * Animation ids from 0x7f050000 to 0x7f050008, nine entries in listed order.
	 */
	public static final class AnimIds {

		/**
		 * pop_enter_anim and pop_exit_anim are adjacent, at 0x7f050000 and 0x7f050001.
		 */
		public static final int pop_enter_anim = 0x7f050000;

		public static final int pop_exit_anim = 0x7f050001;

		/**
		 * push_bottom_in and push_bottom_out hold 0x7f050002 and 0x7f050003.
		 */
		public static final int push_bottom_in = 0x7f050002;

		public static final int push_bottom_out = 0x7f050003;

		public static final int slide_bottom_to_top = 0x7f050004;

		/**
		 * The four slide_in and slide_out entries fill the last values, 0x7f050005 to 0x7f050008.
		 */
		public static final int slide_in_from_bottom = 0x7f050005;

		public static final int slide_in_from_top = 0x7f050006;

		public static final int slide_out_to_bottom = 0x7f050007;

		public static final int slide_out_to_top = 0x7f050008;

	}

}

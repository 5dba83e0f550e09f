/*
 * Holds named int constants whose names are string keys, so callers can pass a symbolic name
 * instead of a literal number. The class has no state or behaviour, and every field is an
 * independent static final compile-time constant.
 */
package org.jetbrains.anko.generated.appcompatV7.listeners;

/**
 * Because the values are compile-time constants, Java copies them into any class that reads them,
 * so a changed number reaches a caller only after that caller is recompiled.
 */
public final class R$string {
  /**
   * Values from here through the toolbar collapse entry rise by one per field in declaration
   * order. Each value must stay distinct, or code comparing them could not tell two names apart.
   */
  public static final int abc_action_bar_home_description = 0x7f0e0087;

  public static final int abc_action_bar_up_description = 0x7f0e0088;

  public static final int abc_action_menu_overflow_description = 0x7f0e0089;

  public static final int abc_action_mode_done = 0x7f0e008a;

  public static final int abc_activity_chooser_view_see_all = 0x7f0e008b;

  public static final int abc_activitychooserview_choose_application = 0x7f0e008c;

  public static final int abc_capital_off = 0x7f0e008d;

  public static final int abc_capital_on = 0x7f0e008e;

  public static final int abc_font_family_body_1_material = 0x7f0e008f;

  public static final int abc_font_family_body_2_material = 0x7f0e0090;

  public static final int abc_font_family_button_material = 0x7f0e0091;

  public static final int abc_font_family_caption_material = 0x7f0e0092;

  public static final int abc_font_family_display_1_material = 0x7f0e0093;

  public static final int abc_font_family_display_2_material = 0x7f0e0094;

  public static final int abc_font_family_display_3_material = 0x7f0e0095;

  public static final int abc_font_family_display_4_material = 0x7f0e0096;

  public static final int abc_font_family_headline_material = 0x7f0e0097;

  public static final int abc_font_family_menu_material = 0x7f0e0098;

  public static final int abc_font_family_subhead_material = 0x7f0e0099;

  public static final int abc_font_family_title_material = 0x7f0e009a;

  public static final int abc_menu_alt_shortcut_label = 0x7f0e009b;

  public static final int abc_menu_ctrl_shortcut_label = 0x7f0e009c;

  public static final int abc_menu_delete_shortcut_label = 0x7f0e009d;

  public static final int abc_menu_enter_shortcut_label = 0x7f0e009e;

  public static final int abc_menu_function_shortcut_label = 0x7f0e009f;

  public static final int abc_menu_meta_shortcut_label = 0x7f0e00a0;

  public static final int abc_menu_shift_shortcut_label = 0x7f0e00a1;

  public static final int abc_menu_space_shortcut_label = 0x7f0e00a2;

  public static final int abc_menu_sym_shortcut_label = 0x7f0e00a3;

  public static final int abc_prepend_shortcut_label = 0x7f0e00a4;

  public static final int abc_search_hint = 0x7f0e00a5;

  public static final int abc_searchview_description_clear = 0x7f0e00a6;

  public static final int abc_searchview_description_query = 0x7f0e00a7;

  public static final int abc_searchview_description_search = 0x7f0e00a8;

  public static final int abc_searchview_description_submit = 0x7f0e00a9;

  public static final int abc_searchview_description_voice = 0x7f0e00aa;

  public static final int abc_shareactionprovider_share_with = 0x7f0e00ab;

  public static final int abc_shareactionprovider_share_with_application = 0x7f0e00ac;

  public static final int abc_toolbar_collapse_description = 0x7f0e00ad;

  /**
   * These last two values break the one-step run above, so a new entry's number cannot be worked
   * out by adding one to its neighbour.
   */
  public static final int search_menu_title = 0x7f0e037b;

  public static final int status_bar_notification_info_overflow = 0x7f0e039f;

  /**
   * The empty private constructor stops instances from being created, and none of the static
   * fields need one.
   */
  private R$string() {
  }
}

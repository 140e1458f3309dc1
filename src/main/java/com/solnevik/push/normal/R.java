package com.solnevik.push.normal;

public final class R {
  private R() {}

  public static final class color {
    public static final int emui_color_gray_1 = 2131099770;

    public static final int emui_color_gray_10 = 2131099771;

    public static final int emui_color_gray_7 = 2131099772;

    public static final int upsdk_blue_text_007dff = 2131099968;

    public static final int upsdk_category_button_select_pressed = 2131099969;

    public static final int upsdk_white = 2131099970;

    private color() {}
  }

  public static final class dimen {
    public static final int emui_master_body_2 = 2131165343;

    public static final int emui_master_subtitle = 2131165344;

    public static final int margin_l = 2131165361;

    public static final int margin_m = 2131165362;

    public static final int margin_xs = 2131165363;

    private dimen() {}
  }

  public static final class drawable {
    public static final int stat_sys_third_app_notify = 2131231397;

    public static final int upsdk_btn_emphasis_normal_layer = 2131231580;

    public static final int upsdk_cancel_bg = 2131231581;

    public static final int upsdk_cancel_normal = 2131231582;

    public static final int upsdk_cancel_pressed_bg = 2131231583;

    public static final int upsdk_third_download_bg = 2131231584;

    public static final int upsdk_update_all_button = 2131231585;

    private drawable() {}
  }

  public static final class id {
    public static final int action = 2131361867;

    public static final int allsize_textview = 2131361908;

    public static final int appsize_textview = 2131361927;

    public static final int big_pic = 2131361969;

    public static final int cancel_bg = 2131362016;

    public static final int cancel_imageview = 2131362018;

    public static final int content_layout = 2131362101;

    public static final int content_textview = 2131362106;

    public static final int divider = 2131362139;

    public static final int download_info_progress = 2131362145;

    public static final int hms_message_text = 2131362277;

    public static final int hms_progress_bar = 2131362278;

    public static final int hms_progress_text = 2131362279;

    public static final int icon = 2131362294;

    public static final int line1 = 2131362477;

    public static final int line3 = 2131362479;

    public static final int linear_buttons = 2131362486;

    public static final int linear_icons = 2131362490;

    public static final int name_layout = 2131362599;

    public static final int name_textview = 2131362600;

    public static final int notification_bar_image = 2131362620;

    public static final int notification_large_icon1 = 2131362622;

    public static final int notification_large_icon2 = 2131362623;

    public static final int notification_text = 2131362626;

    public static final int notification_title = 2131362627;

    public static final int push_big_bigtext_defaultView = 2131362700;

    public static final int push_big_bigview_defaultView = 2131362701;

    public static final int push_big_defaultView = 2131362702;

    public static final int push_big_notification = 2131362703;

    public static final int push_big_notification_content = 2131362704;

    public static final int push_big_notification_date = 2131362705;

    public static final int push_big_notification_icon = 2131362706;

    public static final int push_big_notification_icon2 = 2131362707;

    public static final int push_big_notification_title = 2131362708;

    public static final int push_big_pic_default_Content = 2131362709;

    public static final int push_big_text_notification_area = 2131362710;

    public static final int push_pure_bigview_banner = 2131362711;

    public static final int push_pure_bigview_expanded = 2131362712;

    public static final int right_btn = 2131362736;

    public static final int scroll_layout = 2131362791;

    public static final int size_layout = 2131362839;

    public static final int small_btn = 2131362851;

    public static final int smallicon = 2131362852;

    public static final int status_bar_latest_event_content = 2131362901;

    public static final int text = 2131362937;

    public static final int third_app_dl_progress_text = 2131362957;

    public static final int third_app_dl_progressbar = 2131362958;

    public static final int third_app_warn_text = 2131362959;

    public static final int title = 2131362965;

    public static final int upush_notification1 = 2131363342;

    public static final int upush_notification2 = 2131363343;

    public static final int version_layout = 2131363372;

    public static final int version_textview = 2131363373;

    private id() {}
  }

  public static final class layout {
    public static final int hms_download_progress = 2131558566;

    public static final int hwpush_buttons_layout = 2131558567;

    public static final int hwpush_icons_layout = 2131558568;

    public static final int hwpush_layout2 = 2131558569;

    public static final int hwpush_layout4 = 2131558570;

    public static final int hwpush_layout7 = 2131558571;

    public static final int hwpush_layout8 = 2131558572;

    public static final int push_expandable_big_image_notification = 2131558767;

    public static final int push_expandable_big_text_notification = 2131558768;

    public static final int push_pure_pic_notification = 2131558769;

    public static final int upsdk_app_dl_progress_dialog = 2131558855;

    public static final int upsdk_ota_update_view = 2131558856;

    public static final int upush_bar_image_notification = 2131558857;

    public static final int upush_notification = 2131558858;

    private layout() {}
  }

  public static final class string {
    public static final int hms_abort = 2131820665;

    public static final int hms_abort_message = 2131820666;

    public static final int hms_bindfaildlg_message = 2131820667;

    public static final int hms_bindfaildlg_title = 2131820668;

    public static final int hms_cancel = 2131820669;

    public static final int hms_check_failure = 2131820670;

    public static final int hms_check_no_update = 2131820671;

    public static final int hms_checking = 2131820672;

    public static final int hms_confirm = 2131820673;

    public static final int hms_download_failure = 2131820674;

    public static final int hms_download_no_space = 2131820675;

    public static final int hms_download_retry = 2131820676;

    public static final int hms_downloading = 2131820677;

    public static final int hms_downloading_loading = 2131820678;

    public static final int hms_downloading_new = 2131820679;

    public static final int hms_gamebox_name = 2131820680;

    public static final int hms_install = 2131820681;

    public static final int hms_install_message = 2131820682;

    public static final int hms_push_channel = 2131820683;

    public static final int hms_retry = 2131820684;

    public static final int hms_update = 2131820685;

    public static final int hms_update_message = 2131820686;

    public static final int hms_update_message_new = 2131820687;

    public static final int hms_update_title = 2131820688;

    public static final int upsdk_app_dl_installing = 2131820891;

    public static final int upsdk_app_download_info_new = 2131820892;

    public static final int upsdk_app_size = 2131820893;

    public static final int upsdk_app_version = 2131820894;

    public static final int upsdk_cancel = 2131820895;

    public static final int upsdk_checking_update_prompt = 2131820896;

    public static final int upsdk_choice_update = 2131820897;

    public static final int upsdk_connect_server_fail_prompt_toast = 2131820898;

    public static final int upsdk_detail = 2131820899;

    public static final int upsdk_getting_message_fail_prompt_toast = 2131820900;

    public static final int upsdk_install = 2131820901;

    public static final int upsdk_no_available_network_prompt_toast = 2131820902;

    public static final int upsdk_ota_app_name = 2131820903;

    public static final int upsdk_ota_cancel = 2131820904;

    public static final int upsdk_ota_force_cancel_new = 2131820905;

    public static final int upsdk_ota_notify_updatebtn = 2131820906;

    public static final int upsdk_ota_title = 2131820907;

    public static final int upsdk_storage_utils = 2131820908;

    public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131820909;

    public static final int upsdk_third_app_dl_install_failed = 2131820910;

    public static final int upsdk_third_app_dl_sure_cancel_download = 2131820911;

    public static final int upsdk_update_check_no_new_version = 2131820912;

    public static final int upsdk_updating = 2131820913;

    private string() {}
  }

  public static final class style {
    public static final int upsdkDlDialog = 2131886886;

    private style() {}
  }
}

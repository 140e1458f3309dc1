package com.solnevik.nativead;

public final class R {
  private R() {}

  public static final class drawable {
    public static final int baidu_banner = 2131230835;

    public static final int baidu_kp = 2131230836;

    public static final int bd_single = 2131230839;

    public static final int gdt_banner = 2131230983;

    public static final int gdt_kp = 2131231010;

    public static final int gdt_single = 2131231011;

    public static final int jrtt_banner = 2131231188;

    public static final int jrtt_kp = 2131231189;

    public static final int jrtt_single = 2131231190;

    public static final int vip_ad_1 = 2131231589;

    public static final int wnl_tcgg_baidu_gg = 2131231601;

    public static final int wnl_tcgg_gdt_gg = 2131231602;

    public static final int wnl_tcgg_tt_gg = 2131231603;

    private drawable() {}
  }
}

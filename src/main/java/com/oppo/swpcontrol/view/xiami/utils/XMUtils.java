/*
 * Two constant holders with no behavior: State gathers integer error codes in numeric bands, such
 * as 12001 to 12006 for user and token states, and ImageUtils lists image sizes. XMRadio and
 * XMSong pass IMAGE_120 to XM.getImage for every logo they store.
 */
package com.oppo.swpcontrol.view.xiami.utils;

public class XMUtils {

  /**
   * 请求错误状态
   */
  public static class State {

  /** 系统错误
   */
  public static final int error_system = 10000;
  /**
   * 缺失必选参数
   */
  public static final int error_system_param_null = 11001;
  /**
   * appkey 非法
   */
  public static final int error_appkey_invalid = 11002;
  /**
   * 签名非法
   */
  public static final int error_sign_invalid = 11003;
  /**
   * 方法不存在
   */
  public static final int error_interface_not_found = 11004;

  /** 用户不存在
   */
  public static final int error_user_not_exist = 12001;
  /** 用户密码已过期
   */
  public static final int error_user_change_password = 12002;
  /** 用户名或密码错误
   */
  public static final int error_invalid_grant = 12003;
  /** Token需要刷新
   */
  public static final int error_token_need_refresh = 12004;
  /** 用户未激活
   */
  public static final int error_user_active_not = 12005;
  /** RefreshToken过期,需要重新授权
   */
  public static final int error_refresh_token_expire = 12006;

  /** 接口错误
   */
  public static final int error_request_type = 13001;

  /**  oneid
   */
  public static final int oneid_user_password_error = 30000;//用户名和密码不匹配
  /**
   * The oneid run from 30000 to 30004 has no gaps; every value across State is distinct, so a
   * received code matches at most one constant.
   */
  public static final int oneid_need_login_taobao = 30001;//需要跳转到淘宝登录授权页
  public static final int oneid_login_taobao_error = 30002;//淘宝登录失败
  public static final int oneid_get_taobao_error = 30003;//淘宝登录获取taobaoToken出错
  public static final int oneid_xiami_reply_error = 30004;//虾米服务器返回错误，稍后重试

  /** 内部错误
   */
  public static final int error_app = 20000;
  /** 参数为空
   */
  public static final int error_param_null = 21001;
  /** Output为空
   */
  public static final int error_output_null = 21002;
  /** Output格式错误
   */
  public static final int error_output_invalid = 21003;

  /** 地域限制
   */
  public static final int error_not_allow_area = 14001;

  /**
   * Declared out of numeric order (100001, 100000, 100002), so read the values, not the line
   * order, when mapping a code.
   */
  public static final int tao_wifi_vip = 100001;
  public static final int tao_wifi_expire = 100000;
  public static final int tao_wifi_over = 100002;

  public static final int pet_no_raising = 100050;
  public static final int pet_is_lottery = 100051;//已经孵过
  public static final int pet_time_is_comming = 100052;//有生物即将生成，无法切换
  public static final int pet_time_is_out = 100053;//生物已经过期，不是最新的生物
  public static final int pet_add_vip_failed = 100054;//加vip时长失败

  /**
   * 100010 lies between the 100000 and 100050 runs in value, although it is declared after both.
   */
  public static final int yuntv_have_gifted = 100010;//已经送过

    /**RESP ERROR
     */
    public static final int invalid_request = 404;
    /**
     * 404 and 441 are the only three-digit codes, and 40000 lies between the oneid and 100000
     * runs, so no single range check covers every code.
     */
    public static final int invalid_access = 441;
    public static final int yar_method_name_error = 40000;
  }
  
  /**
   * 获取不同尺寸的图片
   */
  public static class ImageUtils {

      /**
       * s, 80x80
       */
      public static final int IMAGE_80 = 80;
      /**
       * m, 120x120
       */
      public static final int IMAGE_120 = 120;
      /**
       * The larger sizes carry no size comment; each value equals the number in its name, e.g.
       * IMAGE_330 is 330.
       */
      public static final int IMAGE_220 = 220;
      public static final int IMAGE_330 = 330;
      public static final int IMAGE_400 = 400;
      public static final int IMAGE_640 = 640;
      public static final int IMAGE_720 = 720;
  }
}

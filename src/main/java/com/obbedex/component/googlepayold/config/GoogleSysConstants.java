/*
 * Shared constants for the old Google Play payment flow: message keys, a payment type code, a
 * request code, and step codes for collecting purchase and recovery progress. Purchase steps run
 * "2" to "6" and recovery steps "1" to "4", so values overlap and mean something only together
 * with their flow.
 */
package com.obbedex.component.googlepayold.config;

public class GoogleSysConstants {

  /**
   * Each message key holds its own name as its value.
   */
  public static final String CURR_PASSPORT_IS_EXPIRED = "CURR_PASSPORT_IS_EXPIRED";
  public static final String SUBS_SEND_PRODUCT_FAILED = "SUBS_SEND_PRODUCT_FAILED";
  public static final int PAY_RATIO = 2;
  public static final String PAYMENT_GOOGLE_TYPE = "150";
  public static final int REQUEST_GOOGLE_LOGIN = 52000;

  //收集内购支付流程状态定义
  //订单创建成功
  public static final String COLLECT_PURCHASE_ORDER_CREATE_SUCCESS = "2";
  //拉起内购支付渠道
  public static final String COLLECT_PURCHASE_START_PURCHASE_FLOW = "3";
  //内购成功,拉起轮询
  public static final String COLLECT_PURCHASE_SUCCESS = "4";
  //服务端加币成功
  public static final String COLLECT_PURCHASE_SEND_PRODUCT_SUCCESS = "5";
  //google服务端商品消耗成功
  public static final String COLLECT_PURCHASE_CONSUME_SUCCESS = "6";


  //收集补单状态定义
  //查询上次是否内购成功，且未发货
  public static final String COLLECT_SUPPLY_GET_PURCHASES_SUCCESS = "1";
  //发送服务端上次未加币数据
  public static final String COLLECT_SUPPLY_SEND_PRODUCT = "2";
  //成功发送服务端上次未加币数据
  public static final String COLLECT_SUPPLY_SEND_PRODUCT_SUCCESS = "3";
  //上次未消耗商品消耗
  public static final String COLLECT_SUPPLY_CONSUME_SUCCESS = "4";

}

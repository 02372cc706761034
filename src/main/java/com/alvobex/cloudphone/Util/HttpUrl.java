/*
 * Holds the server endpoint addresses as static strings, each made of the base address plus an
 * action name ending in .do. The base comes from the system property cloudphone.server when it is
 * set, and from a built-in default otherwise.
 */
package com.alvobex.cloudphone.Util;

/**
 * All fields are built once, when the class is initialized. They are public and not final, so
 * assigning baseUrl later leaves every derived address on the old base; HttpUtilNew builds more
 * addresses from baseUrl in the same way.
 */
public class HttpUrl {

    //基地址
    /*正式地址*/
    public static String baseUrl = System.getProperty("cloudphone.server", "https://www.server.example/app/mobile/");

    //发送验证码
    public static String sendVerifyCode = baseUrl+"sendVerifyCode.do";
    //注册
    public static String register = baseUrl+"register.do";
    //登录
    public static String login = baseUrl + "login.do";
    //登录用验证码
    public static String loginByVerifyCode = baseUrl + "loginByVerifyCode.do";
    //验证码核对
    public static String checkVerifyCode = baseUrl + "checkVerifyCode.do";
    //修改密码
    public static String updatePassword = baseUrl + "updatePassword.do";
    //个人信息修改
    public static String updateuser = baseUrl + "updateuser.do";
    //添加习惯
    public static String addHabit = baseUrl + "addHabit.do";
    //删除习惯
    public static String delHabit = baseUrl + "delHabit.do";
    //获取习惯列表
    public static String getHabit = baseUrl + "getHabit.do";
    //获取情景列表
    public static String getEffectByUserId = baseUrl + "getEffectByUserId.do";
    //根据情景id获取item集合
    public static String getEffectItemByItemId = baseUrl + "getEffectItemByItemId.do";
    //添加item
    public static String addEffectItem = baseUrl + "addEffectItem.do";
    //修改item
    public static String updateEffectItem = baseUrl + "updateEffectItem.do";
    //item详情
    public static String getEffectItemById = baseUrl + "getEffectItemById.do";
    //添加情景
    public static String addEffect = baseUrl + "addEffect.do";
    //修改情景
    public static String updateEffect = baseUrl + "updateEffect.do";
    //情景详情
    public static String getEffectById = baseUrl + "getEffectById.do";
    //删除情景
    public static String delEffect = baseUrl + "delEffect.do";
    //删除item
    public static String delEffectItem = baseUrl + "delEffectItem.do";
}

/*
 * Keeps the signed-in user's id, tokens, token expiry, sex, age and verification status in static
 * fields, so there is one shared copy per process. Any code can read or replace these values
 * through the static getters and setters. Nothing here checks values or guards concurrent access,
 * and the fields change only when a setter is called again.
 */
package com.velleto;

 /**
  * 用户信息
  *
  */
 public class CzUser {
     /**男**/
     public final static int SEX_MAN = 1;
     /**女**/
     public final static int SEX_WOMAN = 2;
     /**认证通过*/
     public final static int VERIFY_SUCCESS = 1;
     /**认证失败**/
     public final static int VERIFY_FAIL = 2;
 
     /**
      * 用户id
      */
     public static String uid;
     /**
      * 登陆token
      */
     public static String token;
     /**
      * 刷新token
      */
     public static String refresh_token;
     /**
      * token过期时间
      */
     public static String expires_in;

 
 
     /**
      * Stays 0 until set, which matches neither SEX_MAN nor SEX_WOMAN.
      */
     public static int sex;


     /**
      * Stays 0 until set, and setAge takes any int without checks.
      */
     public static int age;

     /**
      * Starts at 3, which is neither VERIFY_SUCCESS (1) nor VERIFY_FAIL (2), so code comparing
      * against those constants sees neither outcome until setVerify_status is called.
      */
     public static int verify_status = 3;
     /**
      * 获取年龄
      * @return
      */
     public static int getAge() {
         return age;
     }
     /**
      * 获取token过期时间
      * @return
      */
     public static String getExpires_in() {
         return expires_in;
     }
 
 
     /**
      * 获取刷新token
      * @return
      */
     public static String getRefresh_token() {
         return refresh_token;
     }
 
     /**
      * 获取性别
      * @return
      */
     public static int getSex() {
         return sex;
     }
 
     /**
      * 获取登陆的token
      * @return
      */
     public static String getToken() {
         // Null until setToken is called, like each of the string fields here.
         return token;
     }
 
     /**
      * 获取用户id
      * @return
      */
     public static String getUid() {
         return uid;
     }
 
     /**
      * 获取认证状态
      * @return
      */
     public static int getVerify_status() {
         return verify_status;
     }

     /**
      * 设置年龄
      * @param age
      */
     public static void setAge(int age) {
        CzUser.age = age;
     }
     /**
       * 设置token过期时间
       * @param expires_in
      */
    public static void setExpires_in(String expires_in) {
        CzUser.expires_in = expires_in;
    }
 
 
     /**
      * 设置刷新token
      * @param refresh_token
      */
     public static void setRefresh_token(String refresh_token) {
         CzUser.refresh_token = refresh_token;
     }
 
     /**
      * 设置性别
      * @param sex
      */
     public static void setSex(int sex) {
         CzUser.sex = sex;
     }
 
     /**
      * 设置token
      * @param token
      */
     public static void setToken(String token) {
         CzUser.token = token;
     }
 
     /**
      * 设置用户id
      * @param uid
      */
     public static void setUid(String uid) {
         CzUser.uid = uid;
     }
 
     /**
      * 设置认证状态
      * @param verify_status
      */
     public static void setVerify_status(int verify_status) {
         CzUser.verify_status = verify_status;
     }
 
 }

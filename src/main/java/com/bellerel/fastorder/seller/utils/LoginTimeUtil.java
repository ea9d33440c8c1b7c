/*
 * Stores the last login time in shared preferences as "yyyy-MM-dd HH:mm:ss" text under the key
 * login_time, and compares it against a validity period given in days. isExpired can return true
 * only after saveLoginTime has stored a value.
 */
package com.bellerel.fastorder.seller.utils;

import java.util.Date;

import org.xutils.common.util.LogUtil;

public class LoginTimeUtil {

    /**
     * 判断最后一次登陆时间距离当前日期是否仍在有效天数内
     * @param loginDay 登录有效天数
     * @return 未过期返回true
     */
    public static boolean isExpired(int loginDay) {
        // With no stored time, the method returns false, the same result as for an expired login.
        if(StringUtils.isEmpty(SharedPreferencesUtil.getData("login_time", ""))) {
            LogUtil.i("用户没有登录过");
            return false;
        } else {
            // 当前的日期和时间
            Date now = new Date(System.currentTimeMillis());
            // For example, a login stored at 10:00 on day 1 with loginDay 7 gives 10:00 on day 8,
            // and the method returns true until that instant has passed.
            Date loginTime = DateUtils.datePlus(DateUtils.createDate(SharedPreferencesUtil.getData("login_time", ""), "yyyy-MM-dd HH:mm:ss"), DateUnit.DAY, loginDay) ;
            if(loginTime.before(now)) {
                LogUtil.i("用户登录已过期");
                return false;
            } else {
                LogUtil.i("用户登录未过期");
                return true;
            }
        }
    }

    /**
     * 保存本次登录的时间
     */
    public static void saveLoginTime() {
        // 当前的日期和时间
        Date now = new Date(System.currentTimeMillis());
        String loginTime = DateUtils.dateToString(now, "yyyy-MM-dd HH:mm:ss");
        SharedPreferencesUtil.putData("login_time", loginTime);
        LogUtil.e("本次登录时间：" + loginTime);
    }
}

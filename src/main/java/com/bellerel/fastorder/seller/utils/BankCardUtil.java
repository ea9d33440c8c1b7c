/*
 * Maps bank cards to display resources in three ways: by int code, by the first six digits of a
 * card number, and by a full bank-name string for logos. Four six-digit prefixes are recognised;
 * three resolve to CBC and one to ABC. Each of the four prefix-keyed methods repeats that table,
 * so a new prefix must be added to all of them. Code 0 pairs with the _0 resources and code 1 with
 * the _1 ones.
 */
package com.bellerel.fastorder.seller.utils;

import android.graphics.drawable.Drawable;

import com.bellerel.fastorder.seller.R;

public class BankCardUtil {

    /**
     * Number of leading characters taken as the card prefix.
     */
    public static final int FLAG_LENGTH = 6;
    public static final int BANK_NUM = 16;
    /**
     * Codes returned by getBankCode and accepted by the int overloads; each matches the _0 or _1
     * suffix of its resources.
     */
    public static final int CBC = 0;
    public static final int ABC = 1;

    /**
     * Unknown codes, including -1 and -2 from getBankCode, give an empty string here rather than
     * null.
     */
    public static String getBankCardName(int position) {
        switch (position) {
            case CBC:
                return ResourceManagerUtil.getString(R.string.bank_name_0);
            case ABC:
                return ResourceManagerUtil.getString(R.string.bank_name_1);
            default:
                return "";
        }
    }

    /**
     * Any code other than CBC or ABC returns null.
     */
    public static Drawable getBankLogo(int position) {
        switch (position) {
            case CBC:
                return ResourceManagerUtil.getDrawable(R.drawable.bank_0);
            case ABC:
                return ResourceManagerUtil.getDrawable(R.drawable.bank_1);
            default:
                return null;
        }
    }

    public static Drawable getBankbg(int position) {
        switch (position) {
            case CBC:
                return ResourceManagerUtil.getDrawable(R.drawable.bank_bg_0);
            case ABC:
                return ResourceManagerUtil.getDrawable(R.drawable.bank_bg_1);
            default:
                return null;
        }
    }

    /**
     * cardNum must be non-null, since length() is read first. For example, "6227001234567890"
     * gives prefix "622700" and so bank_name_0. A number under six characters or an unlisted
     * prefix returns null, unlike the empty string from the int overload.
     */
    public static String getBankCardName(String cardNum) {
        if (cardNum.length() >= FLAG_LENGTH) {
            String preCardNum = cardNum.substring(0, FLAG_LENGTH);
            switch (preCardNum) {
                case "622700":
                    return ResourceManagerUtil.getString(R.string.bank_name_0);
                case "621700":
                    return ResourceManagerUtil.getString(R.string.bank_name_0);
                case "622280":
                    return ResourceManagerUtil.getString(R.string.bank_name_0);
                case "622848":
                    return ResourceManagerUtil.getString(R.string.bank_name_1);
                default:
                    return null;
            }
        }
        return null;
    }

    /**
     * Unlike the other prefix lookups, an unlisted prefix returns default_image; only numbers
     * under six characters return null.
     */
    public static Drawable getBankLogo(String cardNum) {
        if (cardNum.length() >= FLAG_LENGTH) {
            String preCardNum = cardNum.substring(0, FLAG_LENGTH);
            switch (preCardNum) {
                case "622700":
                    return ResourceManagerUtil.getDrawable(R.drawable.bank_0);
                case "621700":
                    return ResourceManagerUtil.getDrawable(R.drawable.bank_0);
                case "622280":
                    return ResourceManagerUtil.getDrawable(R.drawable.bank_0);
                case "622848":
                    return ResourceManagerUtil.getDrawable(R.drawable.bank_1);
                default:
                    return ResourceManagerUtil.getDrawable(R.drawable.default_image);
            }
        }
        return null;
    }

    /**
     * Matches the whole name exactly, with no trimming, against sixteen names mapped to bank_0
     * through bank_15, more than the prefix table covers. Any other name returns null, and a null
     * name throws NullPointerException from the string switch.
     */
    public static Drawable getBankNameLogo(String bankName) {
        switch (bankName) {
            case "中国建设银行":
                return ResourceManagerUtil.getDrawable(R.drawable.bank_0);
            case "中国农业银行":
                return ResourceManagerUtil.getDrawable(R.drawable.bank_1);
            case "上海浦东发展银行":
                return ResourceManagerUtil.getDrawable(R.drawable.bank_2);
            case "中信银行":
                return ResourceManagerUtil.getDrawable(R.drawable.bank_3);
            case "中国招商银行":
                return ResourceManagerUtil.getDrawable(R.drawable.bank_4);
            case "中国工商银行":
                return ResourceManagerUtil.getDrawable(R.drawable.bank_5);
            case "上海银行":
                return ResourceManagerUtil.getDrawable(R.drawable.bank_6);
            case "中国交通银行":
                return ResourceManagerUtil.getDrawable(R.drawable.bank_7);
            case "中国邮政储蓄银行":
                return ResourceManagerUtil.getDrawable(R.drawable.bank_8);
            case "中国平安银行":
                return ResourceManagerUtil.getDrawable(R.drawable.bank_9);
            case "中国民生银行":
                return ResourceManagerUtil.getDrawable(R.drawable.bank_10);
            case "中国光大银行":
                return ResourceManagerUtil.getDrawable(R.drawable.bank_11);
            case "广发银行":
                return ResourceManagerUtil.getDrawable(R.drawable.bank_12);
            case "中国人民银行":
                return ResourceManagerUtil.getDrawable(R.drawable.bank_13);
            case "中国银行":
                return ResourceManagerUtil.getDrawable(R.drawable.bank_14);
            case "天津银行":
                return ResourceManagerUtil.getDrawable(R.drawable.bank_15);
            default:
                return null;
        }
    }

    /**
     * Null both for numbers under six characters and for unlisted prefixes.
     */
    public static Drawable getBankbg(String cardNum) {
        if (cardNum.length() >= FLAG_LENGTH) {
            String preCardNum = cardNum.substring(0, FLAG_LENGTH);
            switch (preCardNum) {
                case "622700":
                    return ResourceManagerUtil.getDrawable(R.drawable.bank_bg_0);
                case "621700":
                    return ResourceManagerUtil.getDrawable(R.drawable.bank_bg_0);
                case "622280":
                    return ResourceManagerUtil.getDrawable(R.drawable.bank_bg_0);
                case "622848":
                    return ResourceManagerUtil.getDrawable(R.drawable.bank_bg_1);
                default:
                    return null;
            }
        }
        return null;
    }

    /**
     * Returns CBC or ABC for a known prefix, -1 for an unlisted prefix, and -2 when the number is
     * under six characters, which lets callers tell the two failures apart. For example, "622848…"
     * gives 1 and "12345" gives -2.
     */
    public static int getBankCode(String cardNum) {
        if (cardNum.length() >= FLAG_LENGTH) {
            String preCardNum = cardNum.substring(0, FLAG_LENGTH);
            switch (preCardNum) {
                case "622700":
                    return CBC;
                case "621700":
                    return CBC;
                case "622280":
                    return CBC;
                case "622848":
                    return ABC;
                default:
                    return -1;
            }
        }
        return -2;
    }
}

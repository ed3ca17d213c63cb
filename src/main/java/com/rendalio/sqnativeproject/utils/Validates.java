/*
 * Regex and checksum checks on user input: mobile numbers, letters-and-digits text and bank card
 * numbers. It also builds a masked phone label for display. Each check returns false on null
 * instead of throwing.
 */
package com.rendalio.sqnativeproject.utils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class Validates {

    /** 大陆手机号：1[3-9] 开头共 11 位 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Also matches the empty string, so isContainsOtherChar("") is false.
     */
    private static final Pattern NORMAL_CHARS = Pattern.compile("^[A-Za-z0-9]*$");

    public static boolean isMobile(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    /**
     * 是否含有字母、数字以外的字符
     */
    public static boolean isContainsOtherChar(String str) {
        return str != null && !NORMAL_CHARS.matcher(str).matches();
    }

    /**
     * 银行卡号校验（13~19 位数字，Luhn 校验位）
     */
    public static boolean checkBankCard(String cardNo) {
        if (cardNo == null || !cardNo.matches("\\d{13,19}")) {
            return false;
        }
        int sum = 0;
        boolean doubleIt = false;
        // Walks right to left, doubling every second digit and subtracting 9 from doubled values
        // above 9. Example 4111111111111111: the doubled digits give 8 + 7×2 = 22, the undoubled
        // 1s give 8, and the total of 30 divides by 10.
        for (int i = cardNo.length() - 1; i >= 0; i--) {
            int n = cardNo.charAt(i) - '0';
            if (doubleIt) {
                n *= 2;
                if (n > 9) {
                    n -= 9;
                }
            }
            sum += n;
            doubleIt = !doubleIt;
        }
        return sum % 10 == 0;
    }

    /**
     * 显示用手机号：手机号：138****1234
     */
    public static String getPhoneID(String phone) {
        // Any other length, null included, is shown unmasked after the prefix.
        if (phone != null && phone.length() == 11) {
            return "手机号：" + phone.substring(0, 3) + "****" + phone.substring(7);
        }
        return "手机号：" + phone;
    }
}

package com.alvobex.cloudphone.Util;

import java.util.regex.Pattern;

/**
 * 邮箱格式校验
 */
public class CheckEmail {

    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * true when the text looks like name@domain.tld, e.g. "a.b@mail.example.com".
     */
    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}

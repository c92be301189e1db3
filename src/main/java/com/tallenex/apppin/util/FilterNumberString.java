package com.tallenex.apppin.util;

public class FilterNumberString {

    // The digits of text, in order: "1,024 MB" gives "1024".
    public static String filterNumber(String text) {
        return text.replaceAll("[^0-9]", "");
    }
}

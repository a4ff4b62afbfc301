package com.velleto.tools;

public class RegexCheck {
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /**
     * 6 to 20 letters, digits or underscores (account_table keeps at most 20).
     */
    public static boolean checkUsername(String username) {
        return username != null && username.matches("[A-Za-z0-9_]{6,20}");
    }

    /**
     * 6 to 20 letters, digits or underscores.
     */
    public static boolean checkPassword(String password) {
        return password != null && password.matches("[A-Za-z0-9_]{6,20}");
    }

    /**
     * A mainland mobile number: 11 digits starting with 1 and 3 to 9.
     */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * An 18-character resident ID whose last character is the check code of the first 17 digits.
     */
    public static boolean isLegalId(String id) {
        if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return ID_CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}

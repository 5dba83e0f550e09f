/*
 * Checks the account and text validators on edge inputs. a@b and null are not e-mails, and phone
 * numbers take a leading plus but not letters. An empty account is invalid, and a single space is
 * blank but not empty. The URL scheme matches in any case, and hasInvalidChar rejects spaces and
 * Chinese characters but allows $ and digits.
 */
package com.torravel.foreign.domain.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void accountChecks() {
        assertTrue(StringUtils.isEmail("a.b+c@mail.example.com"));
        assertFalse(StringUtils.isEmail("a@b"));
        assertFalse(StringUtils.isEmail(null));
        assertTrue(StringUtils.isPhoneNumber("+8613800138000"));
        assertFalse(StringUtils.isPhoneNumber("12ab"));
        assertTrue(StringUtils.isValidAccount("13800138000"));
        assertFalse(StringUtils.isValidAccount(""));
    }

    @Test
    public void textChecks() {
        assertTrue(StringUtils.isEmpty(""));
        assertTrue(StringUtils.isNotEmpty(" "));
        assertTrue(StringUtils.isBlank(" "));
        assertTrue(StringUtils.isUrl("HTTPS://host/logo.png"));
        assertFalse(StringUtils.isUrl("logo.png"));
        assertTrue(StringUtils.hasInvalidChar("pass word"));
        assertTrue(StringUtils.hasInvalidChar("密码123"));
        assertFalse(StringUtils.hasInvalidChar("Pa$$w0rd"));
    }
}

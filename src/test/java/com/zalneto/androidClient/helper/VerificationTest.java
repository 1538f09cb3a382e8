package com.zalneto.androidClient.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VerificationTest {
    private final Verification verification = new Verification();

    @Test
    public void mailNeedsAnAt() {
        assertTrue(verification.verificationMail("player@example.com"));
        assertFalse(verification.verificationMail("player.example.com"));
    }

    @Test
    public void passwordNeedsSixToTwentyTwoCharactersWithANonDigit() {
        assertTrue(verification.verificationPassword("abc123"));
        // Six digits meet the length but lack a non-digit.
        assertFalse(verification.verificationPassword("123456"));
        // Letters, but four characters fall short of six.
        assertFalse(verification.verificationPassword("a1b2"));
    }
}

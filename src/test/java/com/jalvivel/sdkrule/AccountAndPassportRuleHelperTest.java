/*
 * Checks the shared AccountAndPassportRuleHelper singleton under Robolectric, reading refusals
 * either from the returned hint text or from the latest toast. One test loads account and password
 * length limits from a JSON rule string and checks accepted input, refused input and the message
 * each refusal gives. The other passes an empty rule string and checks the password-change check.
 * Because the helper is one shared INSTANCE, each test sets its rule before any check.
 */
package com.jalvivel.sdkrule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountAndPassportRuleHelperTest {

    private final AccountAndPassportRuleHelper rules = AccountAndPassportRuleHelper.INSTANCE;
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void registerRulesAllowAndRefuseWithMessages() {
        // With accMin 6 and accMax 10, "player01" (8 characters) passes, while "player01234" (11)
        // fails and shows the length message as a toast.
        rules.setAccountAndPasswordRule("{\"accMin\":6,\"accMax\":10,\"pwdMin\":6,\"pwdMax\":20}");
        assertTrue(rules.isAccountAllowed(context, "player01", "secret9"));
        assertTrue(rules.isPasswordAllowed(context, "player01", "secret9"));
        // Success reads differently in the two hints: empty for the account, "OK" for the
        // password.
        assertEquals("", rules.accHintMsg(context, "player01"));
        assertEquals("OK", rules.pwdHintMsg(context, "player01", "secret9"));

        assertFalse(rules.isAccountAllowed(context, "player01234", "secret9"));
        assertEquals("The account must be 6 to 10 characters long.", ShadowToast.getTextOfLatestToast());
        assertEquals("The account may contain only letters and digits.", rules.accHintMsg(context, "play er"));
        assertEquals("The account must contain at least one letter.", rules.accHintMsg(context, "123456"));
        assertFalse(rules.isPasswordAllowed(context, "player01", "player01"));
        assertEquals("The password cannot be the same as the account.", ShadowToast.getTextOfLatestToast());
        assertEquals("The password cannot be one character repeated.", rules.pwdHintMsg(context, "player01", "aaaaaaa"));
        // An empty password gives an empty hint rather than a length message.
        assertEquals("", rules.pwdHintMsg(context, "player01", ""));
    }

    @Test
    public void passwordChangeChecksOldNewAndConfirmation() {
        // After an empty rule string, a 5-character new password is still refused with a 6 to 20
        // length message.
        rules.setAccountAndPasswordRule("");
        assertTrue(rules.checkPasswordValidForModify(context, "oldpass1", "newpass1", "newpass1", "pp123", ""));
        assertFalse(rules.checkPasswordValidForModify(context, "oldpass1", "newpass1", "newpass2", "pp123", ""));
        assertEquals("The two new passwords do not match.", ShadowToast.getTextOfLatestToast());
        // Old and new are equal here, so the change is refused even though the new password and
        // its confirmation match.
        assertFalse(rules.checkPasswordValidForModify(context, "newpass1", "newpass1", "newpass1", "pp123", ""));
        assertEquals("The new password must differ from the current one.", ShadowToast.getTextOfLatestToast());
        assertFalse(rules.checkPasswordValidForModify(context, "oldpass1", "short", "short", "pp123", ""));
        assertEquals("The password must be 6 to 20 characters long.", ShadowToast.getTextOfLatestToast());
    }
}

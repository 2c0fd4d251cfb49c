package com.jalvivel.sdkrule;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbedex.sdk.language.LanguageHelper;

/**
 * The account and password rules of the SDK's register and password pages. The server's
 * collocation config sets the lengths ({"accMin","accMax","pwdMin","pwdMax"}, 6/20/6/20 when
 * unset). An account has letters and digits only, at least one letter, and is not one character
 * repeated; a password has printable characters without spaces, is not one character repeated and
 * is not the account. Messages are this package's strings in the current language (the name's
 * suffix), else in English.
 */
public final class AccountAndPassportRuleHelper {

    /**
     * One shared instance, so a rule set by the server applies to every page that checks input.
     */
    public static final AccountAndPassportRuleHelper INSTANCE = new AccountAndPassportRuleHelper();

    private static final String OK = "OK";

    private int accMin = 6, accMax = 20, pwdMin = 6, pwdMax = 20;

    private AccountAndPassportRuleHelper() {
    }

    /** Starts from the default lengths until the server's rule arrives. */
    public void init(Activity activity) {
        setAccountAndPasswordRule(null);
    }

    public void setAccountAndPasswordRule(String json) {
        JSONObject rule = null;
        try {
            // A malformed string counts as no rule, and all four lengths go back to 6/20/6/20.
            rule = TextUtils.isEmpty(json) ? null : JSON.parseObject(json);
        } catch (Exception ignored) {
        }
        if (rule == null) {
            rule = new JSONObject();
        }
        // Each key falls back on its own when it is missing, zero or negative:
        // {"accMin":8,"pwdMax":0} gives 8/20/6/20.
        accMin = rule.getIntValue("accMin") > 0 ? rule.getIntValue("accMin") : 6;
        accMax = rule.getIntValue("accMax") > 0 ? rule.getIntValue("accMax") : 20;
        pwdMin = rule.getIntValue("pwdMin") > 0 ? rule.getIntValue("pwdMin") : 6;
        pwdMax = rule.getIntValue("pwdMax") > 0 ? rule.getIntValue("pwdMax") : 20;
    }

    /** The hint for an account being typed: "" when it passes (or is still empty). */
    public String accHintMsg(Context context, String account) {
        if (TextUtils.isEmpty(account)) {
            return "";
        }
        // The order of the checks decides which message shows: "ab!" reports the symbol, not the
        // length.
        if (!account.matches("[A-Za-z0-9]+")) {
            return msg(context, "ft_sdk_rule_login_dialog_invalid_account_special_symbol");
        }
        if (account.length() < accMin || account.length() > accMax) {
            return msg(context, "ft_sdk_rule_login_dialog_invalid_account_length", accMin, accMax);
        }
        // Letters and digits already passed, so this only refuses all-digit accounts such as
        // "12345678".
        if (!account.matches(".*[A-Za-z].*")) {
            return msg(context, "ft_sdk_rule_login_dialog_invalid_account_no_letter");
        }
        if (oneCharRepeated(account)) {
            return msg(context, "ft_sdk_rule_login_dialog_invalid_account_same_letter");
        }
        return "";
    }

    /** The hint for a password being typed: "OK" when it passes, "" while it is empty. */
    public String pwdHintMsg(Context context, String account, String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            return "";
        }
        // The range is printable ASCII without the space, so spaces and non-ASCII letters are
        // refused.
        if (!pwd.matches("[\\x21-\\x7E]+")) {
            return msg(context, "ft_sdk_rule_login_dialog_invalid_password_special_symbol");
        }
        if (pwd.length() < pwdMin || pwd.length() > pwdMax) {
            return msg(context, "ft_sdk_rule_login_dialog_invalid_password_length", pwdMin, pwdMax);
        }
        if (oneCharRepeated(pwd)) {
            return msg(context, "ft_sdk_rule_login_dialog_invalid_password_same_letter");
        }
        // A case-sensitive comparison: "Abc123" as the password of account "abc123" passes.
        if (pwd.equals(account)) {
            return msg(context, "ft_sdk_rule_login_dialog_account_unequal_password");
        }
        // The method returns OK rather than "" so a passing password reads differently from an
        // empty field.
        return OK;
    }

    /** Whether the account may be registered; if not, the reason is shown as a toast. */
    public boolean isAccountAllowed(Context context, String account, String pwd) {
        // An empty account needs its own message here, because accHintMsg returns "" for it, which
        // would read as a pass.
        String hint = TextUtils.isEmpty(account)
                ? msg(context, "ft_sdk_rule_login_dialog_invalid_account") : accHintMsg(context, account);
        return pass(context, hint.isEmpty(), hint);
    }

    /** Whether the password may be set for the account; if not, the reason is shown as a toast. */
    public boolean isPasswordAllowed(Context context, String account, String pwd) {
        // An empty password needs its own message, because pwdHintMsg returns "" for it, which is
        // not OK.
        String hint = TextUtils.isEmpty(pwd)
                ? msg(context, "ft_sdk_rule_login_dialog_invalid_password") : pwdHintMsg(context, account, pwd);
        return pass(context, OK.equals(hint), hint);
    }

    /** Checks a password change; if refused, the reason is shown as a toast. */
    public boolean checkPasswordValidForModify(Context context, String oldPwd, String newPwd, String confirmPwd,
                                               String pp, String mobile) {
        String hint;
        if (TextUtils.isEmpty(oldPwd)) {
            hint = msg(context, "ft_sdk_login_dialog_invalid_old_password");
        } else if (!isPasswordAllowed(context, "", newPwd)) {
            return false;
        } else if (newPwd.equals(oldPwd)) {
            hint = msg(context, "ft_sdk_login_dialog_new_password_unequal");
        } else if (!newPwd.equals(confirmPwd)) {
            hint = msg(context, "ft_sdk_login_dialog_confirm_password_unequal");
        } else if (newPwd.equals(pp) || newPwd.equals(mobile)) {
            hint = msg(context, "ft_sdk_login_dialog_account_unequal_password");
        } else {
            return true;
        }
        return pass(context, false, hint);
    }

    private static boolean pass(Context context, boolean ok, String hint) {
        if (!ok) {
            Toast.makeText(context, hint, Toast.LENGTH_SHORT).show();
        }
        return ok;
    }

    private static boolean oneCharRepeated(String s) {
        // Removing every copy of the first character leaves "" only when all characters are that
        // one: "aaaa" is true, "aaab" is false. A single character is never counted as repeated.
        return s.length() > 1 && s.replace(s.substring(0, 1), "").isEmpty();
    }

    private static String msg(Context context, String key, Object... args) {
        String pkg = context.getPackageName();
        // The lookup tries key_<language> first, then key_en, and shows the bare key when neither
        // exists. args fill the placeholders, for example min and max in the length messages.
        int id = context.getResources().getIdentifier(key + "_" + LanguageHelper.getInstance().getLanguage(), "string", pkg);
        if (id == 0) {
            id = context.getResources().getIdentifier(key + "_en", "string", pkg);
        }
        return id == 0 ? key : context.getString(id, args);
    }
}

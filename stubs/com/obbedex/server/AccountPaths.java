/*
 * Part of the game's server stand-in (see GameServer): the account service under /gf/pp/sdk/ and
 * the invite service under /gf/invitesdk/ (invite codes and the awards for friends who entered
 * them). Error codes: 10001 unknown token, 20001 name taken, 20002 no such account, 20003 wrong
 * password, 20004 bad input, 20005 wrong or expired code, 20006 no email bound, 20007 already
 * bound elsewhere, 20008-20010 invite refused, 20011 award not takeable, 25200 trial account
 * already converted.
 */
package com.obbedex.server;

import static com.obbedex.server.GameServer.obj;
import static com.obbedex.server.GameServer.reply;
import static com.obbedex.server.GameServer.table;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class AccountPaths {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The invite awards: task id, friends who must have entered the player's code, award. */
    private static final String[][] AWARDS = {{"1", "1", "100 gems"}, {"2", "2", "A gold chest"},
            {"3", "5", "A rare mount"}};

    private AccountPaths() {
    }

    static Object handle(GameServer.Req r) {
        switch (r.path) {
            case "/gf/pp/sdk/register.do":
                return register(r);
            case "/gf/pp/sdk/login.do":
                return login(r);
            case "/gf/pp/sdk/autoLogin.do":
                Map<String, String> acc = account(r);
                return acc == null ? expired() : ok(passport(acc, false));
            case "/gf/pp/sdk/trylogin.do":
                return tryLogin(r);
            case "/gf/pp/sdk/trychange.do":
                return tryChange(r);
            case "/gf/pp/sdk/changePwd.do":
                return changePwd(r);
            case "/gf/pp/sdk/info.do":
                return info(r);
            case "/gf/pp/sdk/emailBindKey.do":
                return bindKey(r);
            case "/gf/pp/sdk/emailBind.do":
                return bind(r);
            case "/gf/pp/sdk/emailFindPwd.do":
                return findPwd(r);
            case "/gf/pp/sdk/emailResetPwd.do":
                return resetPwd(r);
            case "/gf/pp/sdk/facebooklogin.do":
                return social(r, r.p("accessToken"), "@fb");
            case "/gf/pp/sdk/googlelogin.do":
                return social(r, r.p("id_token"), "@gg");
            case "/gf/pp/sdk/twitterlogin.do":
                return social(r, r.p("twitterUserId"), "@wt");
            case "/gf/invitesdk/invite.do":
                return invite(r);
            case "/gf/invitesdk/award.do":
            case "/gf/invitesdk/takeAward.do":
                return award(r);
            default:
                return null;
        }
    }

    private static String register(GameServer.Req r) {
        String pp = r.p("passport"), pwd = r.p("pwd");
        String bad = rule(pp, pwd);
        if (bad != null) {
            return reply(20004, bad, "");
        }
        if (table("names").containsKey(pp)) {
            return reply(20001, "This account already exists", "");
        }
        return ok(passport(create(pp, pwd), true));
    }

    private static String login(GameServer.Req r) {
        String uid = GameServer.<String>table("names").get(r.p("passport"));
        if (uid == null) {
            return reply(20002, "This account does not exist", "");
        }
        Map<String, String> acc = accounts().get(uid);
        if (r.p("pwd").isEmpty() || !r.p("pwd").equals(acc.get("pwd"))) {
            return reply(20003, "Wrong password", "");
        }
        newToken(acc);
        return ok(passport(acc, false));
    }

    /** Guest login: one trial account per try key; a key whose account was converted is refused. */
    private static String tryLogin(GameServer.Req r) {
        String key = r.p("trykey");
        if (key.isEmpty()) {
            return reply(20004, "The trial key is missing", "");
        }
        String uid = GameServer.<String>table("trykeys").get(key);
        if (uid == null) {
            Map<String, String> acc = create(null, "");
            acc.put("pp", "guest" + acc.get("uid") + "@t");
            acc.put("trial", "1");
            table("names").put(acc.get("pp"), acc.get("uid"));
            table("trykeys").put(key, acc.get("uid"));
            return ok(passport(acc, true));
        }
        Map<String, String> acc = accounts().get(uid);
        if (!"1".equals(acc.get("trial"))) {
            return reply(25200, "This trial account is now " + acc.get("pp") + ", please log in with it", "");
        }
        newToken(acc);
        return ok(passport(acc, false));
    }

    /** Trial conversion: the signed-in guest account gets a name and a password, same uid. */
    private static String tryChange(GameServer.Req r) {
        Map<String, String> acc = account(r);
        if (acc == null) {
            return expired();
        }
        String pp = r.p("passport"), pwd = r.p("pwd"), bad = rule(pp, pwd);
        if (!"1".equals(acc.get("trial"))) {
            return reply(20004, "Only a trial account can be converted", "");
        } else if (bad != null) {
            return reply(20004, bad, "");
        } else if (table("names").containsKey(pp)) {
            return reply(20001, "This account already exists", "");
        }
        table("names").remove(acc.get("pp"));
        table("names").put(pp, acc.get("uid"));
        acc.put("pp", pp);
        acc.put("pwd", pwd);
        acc.remove("trial");
        return ok(passport(acc, false));
    }

    private static String changePwd(GameServer.Req r) {
        Map<String, String> acc = account(r);
        if (acc == null) {
            return expired();
        }
        String bad = rule(null, r.p("newPwd"));
        if (!r.p("oldPwd").equals(acc.get("pwd"))) {
            return reply(20003, "Wrong password", "");
        } else if (bad != null) {
            return reply(20004, bad, "");
        }
        acc.put("pwd", r.p("newPwd"));
        newToken(acc);
        return ok(passport(acc, false));
    }

    private static String info(GameServer.Req r) {
        Map<String, String> acc = account(r);
        if (acc == null) {
            return expired();
        }
        String email = acc.getOrDefault("email", "");
        return ok(obj("bindEmail", email, "email", email, "bindFb", "1".equals(acc.get("fb")) ? 1 : null));
    }

    /** Sends (keeps) a 6-digit code for binding this email to the signed-in account. */
    private static String bindKey(GameServer.Req r) {
        Map<String, String> acc = account(r);
        if (acc == null) {
            return expired();
        }
        String email = r.p("email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return reply(20004, "Please enter a valid email address", "");
        }
        for (Map<String, String> other : accounts().values()) {
            if (email.equalsIgnoreCase(other.get("email")) && other != acc) {
                return reply(20007, "This email is bound to another account", "");
            }
        }
        table("binds").put(acc.get("uid"), email);
        mail(email);
        return ok("");
    }

    private static String bind(GameServer.Req r) {
        Map<String, String> acc = account(r);
        if (acc == null) {
            return expired();
        }
        String email = r.p("email").trim(), pwd = r.p("pwd");
        if (!email.equals(table("binds").get(acc.get("uid")))
                || !r.p("verifyCode").equals(GameServer.lastVerifyCode(email))) {
            return reply(20005, "Wrong verification code", "");
        }
        String bad = pwd.isEmpty() ? null : rule(null, pwd);
        if (bad != null) {
            return reply(20004, bad, "");
        }
        if (!pwd.isEmpty()) {
            acc.put("pwd", pwd);
        }
        acc.put("email", email);
        table("binds").remove(acc.get("uid"));
        return ok(passport(acc, false));
    }

    /**
     * Password reset, step 1: by account name or bound email, sends a code to the bound email.
     * obj.emailKey = "<reset key>`<masked email>" (the page shows part 1).
     */
    private static String findPwd(GameServer.Req r) {
        String who = r.p("email").trim();
        Map<String, String> acc = accounts().get(GameServer.<String>table("names").get(who));
        for (Map<String, String> a : accounts().values()) {
            if (acc == null && who.equalsIgnoreCase(a.get("email"))) {
                acc = a;
            }
        }
        if (acc == null) {
            return reply(20002, "This account does not exist", "");
        }
        String email = acc.get("email");
        if (email == null) {
            return reply(20006, "No email is bound to this account", "");
        }
        String key = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        table("resets").put(key, acc.get("uid") + "," + email);
        mail(email);
        int at = email.indexOf('@');
        return ok(obj("emailKey", key + "`" + email.substring(0, Math.min(2, at)) + "***" + email.substring(at)));
    }

    /** Password reset, steps 2 and 3: checks the code; with a new password, sets it. */
    private static String resetPwd(GameServer.Req r) {
        String key = r.p("emailKey").split("`")[0];
        String pending = GameServer.<String>table("resets").get(key);
        if (pending == null) {
            return reply(20005, "The verification code has expired", "");
        }
        String[] uidAndEmail = pending.split(",", 2);
        if (!r.p("verifyCode").equals(GameServer.lastVerifyCode(uidAndEmail[1]))) {
            return reply(20005, "Wrong verification code", "");
        }
        if (r.p("newPwd").isEmpty()) {
            return ok("");
        }
        String bad = rule(null, r.p("newPwd"));
        if (bad != null) {
            return reply(20004, bad, "");
        }
        Map<String, String> acc = accounts().get(uidAndEmail[0]);
        acc.put("pwd", r.p("newPwd"));
        table("tokens").remove(acc.get("token"));
        table("resets").remove(key);
        return ok("");
    }

    /**
     * Facebook, Google and Twitter sign-in: one account per signed-in identity (the access token,
     * the id token, the Twitter user id). With changeState=1 and a session token it links the
     * identity to the signed-in account instead.
     */
    private static String social(GameServer.Req r, String id, String suffix) {
        if (id.isEmpty()) {
            return reply(20004, "The sign-in was not accepted", "");
        }
        Map<String, String> links = table("links");
        String link = suffix + id, uid = links.get(link);
        if ("1".equals(r.p("changeState"))) {
            Map<String, String> acc = account(r);
            if (acc == null) {
                return expired();
            } else if (uid != null && !uid.equals(acc.get("uid"))) {
                return reply(20007, "This sign-in is linked to another account", "");
            }
            links.put(link, acc.get("uid"));
            if (suffix.equals("@fb")) {
                acc.put("fb", "1");
            }
            return ok(passport(acc, false));
        }
        if (uid != null) {
            Map<String, String> acc = accounts().get(uid);
            newToken(acc);
            return ok(passport(acc, false));
        }
        String name = suffix.equals("@wt") ? id : GameServer.md5(id).substring(0, 12);
        Map<String, String> acc = create(name + suffix, "");
        if (suffix.equals("@fb")) {
            acc.put("fb", "1");
        }
        links.put(link, acc.get("uid"));
        return ok(passport(acc, true));
    }

    /**
     * Invite info for a player (uid, gameCode, roleId): own code, the code they entered, the text
     * "description`more-info link`image link" and the share text. With inviteCode: enters it.
     */
    private static String invite(GameServer.Req r) {
        String player = r.p("uid") + "/" + r.p("gameCode") + "/" + r.p("roleId");
        if (r.p("uid").isEmpty()) {
            return reply(20004, "The player is missing", "");
        }
        String mine = inviteCode(player);
        Map<String, String> codes = table("inviteCodes"), used = table("invited");
        codes.put(mine, player);
        String code = r.p("inviteCode").trim().toUpperCase();
        if (code.isEmpty()) {
            return ok(obj("myInviteCode", mine, "inviteCode", used.getOrDefault(player, ""),
                    "desc", "Invite friends: each friend who enters your code gets you a reward`"
                            + r.url() + "/invite/rules`" + r.url() + "/invite/banner.png",
                    "shareDesc", "Play with me! Enter my invite code " + mine + " in the game. "));
        } else if (used.containsKey(player)) {
            return reply(20008, "You have already entered an invite code", "");
        } else if (code.equals(mine)) {
            return reply(20010, "You cannot enter your own invite code", "");
        } else if (!codes.containsKey(code)) {
            return reply(20009, "This invite code does not exist", "");
        }
        used.put(player, code);
        return ok(obj("inviteCode", code));
    }

    /**
     * The player's invite awards, each with its state (0 too few friends, 1 can be taken, 2 taken)
     * by how many friends entered the player's code; receiveState 1 when one can be taken.
     * takeAward.do takes the award taskId names (inviteCodeStatus: its new state).
     */
    private static String award(GameServer.Req r) {
        String player = r.p("uid") + "/" + r.p("gameCode") + "/" + r.p("roleId");
        if (r.p("uid").isEmpty()) {
            return reply(20004, "The player is missing", "");
        }
        String mine = inviteCode(player);
        long friends = GameServer.<String>table("invited").values().stream().filter(mine::equals).count();
        Map<String, String> taken = table("awardsTaken");
        boolean take = r.path.endsWith("/takeAward.do");
        List<Object> tasks = new ArrayList<>();
        String receive = "0";
        for (String[] a : AWARDS) {
            int state = taken.containsKey(player + "/" + a[0]) ? 2 : friends >= Long.parseLong(a[1]) ? 1 : 0;
            if (take && a[0].equals(r.p("taskId"))) {
                if (state != 1) {
                    return reply(20011, state == 2 ? "This award is already taken" : "Invite more friends first", "");
                }
                taken.put(player + "/" + a[0], a[2]);
                return ok(obj("taskId", a[0], "inviteCodeStatus", "2", "awardText", a[2]));
            }
            receive = state == 1 ? "1" : receive;
            tasks.add(obj("taskId", a[0], "taskDesc", "Invite " + a[1] + " friend(s)", "awardText", a[2], "state", state));
        }
        if (take) {
            return reply(20004, "No such award", "");
        }
        return ok(obj("eventImageUrl", r.url() + "/invite/award.png", "taskList", tasks, "receiveState", receive));
    }

    /** The player's own invite code. */
    private static String inviteCode(String player) {
        return GameServer.md5(player).substring(0, 8).toUpperCase();
    }

    // ---- accounts ----

    private static Map<String, Map<String, String>> accounts() {
        return table("accounts");
    }

    private static Map<String, String> create(String pp, String pwd) {
        Map<String, String> acc = new LinkedHashMap<>();
        acc.put("uid", String.valueOf(100000 + GameServer.next("uid")));
        acc.put("pwd", pwd);
        if (pp != null) {
            acc.put("pp", pp);
            table("names").put(pp, acc.get("uid"));
        }
        accounts().put(acc.get("uid"), acc);
        newToken(acc);
        return acc;
    }

    /** A new session token for the account; its previous one stops working. */
    private static void newToken(Map<String, String> acc) {
        table("tokens").remove(acc.get("token"));
        acc.put("token", UUID.randomUUID().toString().replace("-", ""));
        table("tokens").put(acc.get("token"), acc.get("uid"));
    }

    /** The account whose session the request's token names, or null. */
    private static Map<String, String> account(GameServer.Req r) {
        return accounts().get(GameServer.<String>table("tokens").get(r.p("token")));
    }

    private static Map<String, Object> passport(Map<String, String> acc, boolean first) {
        return obj("uid", acc.get("uid"), "pp", acc.get("pp"), "token", acc.get("token"),
                "isFirst", first ? "1" : "", "be", acc.getOrDefault("email", ""));
    }

    /** Why a new account name (null: not checked) or password breaks the rules, or null. */
    private static String rule(String pp, String pwd) {
        if (pp != null && (pp.length() < GameServer.ACC_MIN || pp.length() > GameServer.ACC_MAX
                || !pp.matches("[^@\\s]+"))) {
            return "The account must be " + GameServer.ACC_MIN + "-" + GameServer.ACC_MAX + " characters, without @ or spaces";
        }
        if (pwd.length() < GameServer.PWD_MIN || pwd.length() > GameServer.PWD_MAX) {
            return "The password must be " + GameServer.PWD_MIN + "-" + GameServer.PWD_MAX + " characters";
        }
        return null;
    }

    /** "Mails" a new 6-digit code to the address: GameServer.lastVerifyCode(email) reads it. */
    private static void mail(String email) {
        table("codes").put(email, String.format("%06d", RANDOM.nextInt(1_000_000)));
    }

    private static String expired() {
        return reply(10001, "Your login has expired, please log in again", "");
    }

    private static String ok(Object obj) {
        return reply(0, "success", obj);
    }
}

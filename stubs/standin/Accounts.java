package standin;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Qihoo account service's records: accounts that were registered, and the
 * credentials (login cookies, authorization codes, access tokens) issued to them, each with its
 * expiry (ten hours from issue), and the access tokens that logged in to the user-login server
 * (a session, which the social API asks for).
 */
public class Accounts {
    private static final Map<String, Account> byName = new HashMap<String, Account>();
    private static final Map<String, Account> byToken = new HashMap<String, Account>();
    private static final Map<String, Long> expiry = new HashMap<String, Long>();
    private static final Set<String> sessions = new HashSet<String>();
    private static final SecureRandom random = new SecureRandom();
    private static long lastQid = 100000000L;

    public static class Account {
        public final String qid;
        public final String name;
        String password;

        Account(String qid, String name, String password) {
            this.qid = qid;
            this.name = name;
            this.password = password;
        }
    }

    /**
     * @return the new account, or null when the name is taken
     */
    public static synchronized Account register(String name, String password) {
        if (byName.containsKey(name)) {
            return null;
        }
        Account account = new Account(String.valueOf(++lastQid), name, password);
        byName.put(name, account);
        return account;
    }

    /**
     * @return a new access token of the account, or null for a wrong name or password
     */
    public static synchronized String signIn(String name, String password) {
        Account account = byName.get(name);
        if (account == null || !account.password.equals(password)) {
            return null;
        }
        return issue(account);
    }

    /**
     * @return a new credential of the account
     */
    public static synchronized String issue(Account account) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        byToken.put(token, account);
        expiry.put(token, System.currentTimeMillis() + 36000 * 1000L);
        return token;
    }

    /**
     * @return the account of a credential that has not expired, or null
     */
    public static synchronized Account byToken(String token) {
        return token == null || expiresIn(token) <= 0 ? null : byToken.get(token);
    }

    /**
     * @return the seconds a credential has left
     */
    public static synchronized long expiresIn(String token) {
        Long end = expiry.get(token);
        return end == null ? 0 : (end - System.currentTimeMillis()) / 1000;
    }

    /**
     * For a test: the credential expires in the given seconds
     */
    public static synchronized void setExpiresIn(String token, long seconds) {
        expiry.put(token, System.currentTimeMillis() + seconds * 1000);
    }

    /**
     * A one-time credential (an authorization code): its account, and it is used up
     */
    public static synchronized Account take(String code) {
        Account account = byToken(code);
        byToken.remove(code);
        return account;
    }

    static synchronized void openSession(String token) {
        sessions.add(token);
    }

    /**
     * For a test: the server forgets the token's session, as when it lapses
     */
    public static synchronized void endSession(String token) {
        sessions.remove(token);
    }

    /**
     * @return the account of an unexpired token that has a session, or null
     */
    static synchronized Account bySession(String token) {
        return sessions.contains(token) ? byToken(token) : null;
    }

    static synchronized Account byQid(String qid) {
        for (Account account : byName.values()) {
            if (account.qid.equals(qid)) {
                return account;
            }
        }
        return null;
    }
}

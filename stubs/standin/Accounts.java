package standin;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Qihoo account service's records: accounts that were registered, and the
 * access tokens that sign-in issued to them.
 */
public class Accounts {
    private static final Map<String, Account> byName = new HashMap<String, Account>();
    private static final Map<String, Account> byToken = new HashMap<String, Account>();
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
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        byToken.put(token, account);
        return token;
    }

    public static synchronized Account byToken(String token) {
        return token == null ? null : byToken.get(token);
    }
}

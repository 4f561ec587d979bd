package signin;

import java.util.UUID;

/**
 * Stand-in for the account sign-in service, which is not rebuilt here: any account with a password
 * signs in and gets a fresh token; an empty one does not.
 */
public final class SignInService {

    public static String signIn(String account, String password) {
        if (account == null || account.isEmpty() || password == null || password.isEmpty()) {
            return null;
        }
        return UUID.randomUUID().toString();
    }
}

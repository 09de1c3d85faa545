package com.dralelia.model.network;

import java.util.Random;

/**
 * Turns the stored login token into the form the server takes: four random digits (1000 to
 * 9999) followed by the token, the same form the pages build by hand for their URLs. The
 * callers name this one step in several ways; every name below does the same.
 */
public class TokenManager {
    private static TokenManager instance;
    private final Random random = new Random();

    /**
     * Synchronized so two threads never create two instances.
     */
    public static synchronized TokenManager getInstance() {
        if (instance == null) {
            instance = new TokenManager();
        }
        return instance;
    }

    public String encode(String token) {
        // nextInt(9000) gives 0 to 8999, and adding 1000 always yields four digits, for example
        // "4821" + "abc" = "4821abc". A null token appends "null".
        return String.valueOf(random.nextInt(9000) + 1000) + token;
    }

    public String encodeToken(String token) {
        return encode(token);
    }

    public String buildToken(String token) {
        return encode(token);
    }

    public String convertToken(String token) {
        return encode(token);
    }

    public String createToken(String token) {
        return encode(token);
    }

    public String encrypt(String token) {
        return encode(token);
    }

    public String getSignedToken(String token) {
        return encode(token);
    }

    public String getToken(String token) {
        return encode(token);
    }
}

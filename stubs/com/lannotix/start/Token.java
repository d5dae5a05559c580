// Stand-in for the Start payment SDK: the token of an approved card payment.
package com.lannotix.start;

public class Token {
    private final String id;

    Token(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "Token{id=" + id + "}";
    }
}

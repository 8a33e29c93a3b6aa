package com.eltator.gamesdk.net.model;

/**
 * Real-name state the game reads: code 1 once verified, age from the session.
 */
public class AuthenticationBean {
    private int age;
    /**
     * 0 until set; only 1 means verified.
     */
    private int code;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}

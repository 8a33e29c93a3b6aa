package com.eltator.gamesdk.net.model;

/**
 * A saved account: u name, p password, s whether the password is remembered.
 */
public class LoginInfo {
    private String u;
    private String p;
    private boolean s;
    private int is_yyb;

    /**
     * Two entries are the same account when their names match.
     */
    @Override
    public boolean equals(Object o) {
        // Only u is compared, so p, s and is_yyb are ignored and a lookup finds the entry whatever
        // password it holds. An entry without a name equals nothing.
        return o instanceof LoginInfo && u != null && u.equals(((LoginInfo) o).u);
    }

    @Override
    public int hashCode() {
        // Hashes u only, to agree with equals; an entry with no name hashes to 0.
        return u == null ? 0 : u.hashCode();
    }

    public String getU() {
        return u;
    }

    public String getP() {
        return p;
    }

    /**
     * The only setter, so the password is the one field the client rewrites.
     */
    public void setP(String p) {
        this.p = p;
    }

    public boolean isS() {
        return s;
    }

    public int getIs_yyb() {
        return is_yyb;
    }
}

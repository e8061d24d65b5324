/*
 * Holds one product page's check settings and its latest outcome as plain mutable fields: the page
 * to fetch, the ordered regex chain, the enabled flag, the stored last version, and the parsed
 * version and state set by a check. Values are filled through setters without validation and read
 * back through getters. hash and origHash can only be set here and are shown only by toString.
 */
package app2date.core;

import java.util.Arrays;
import java.util.UUID;

/**
 * One product page to check: where its version is published, the regex chain that finds it, and
 * the outcome of the last check.
 */
public class Website {

    /**
     * In the tests, a run gives CURRENT when the parsed version equals the last version (2.5.1 and
     * 2.5.1) and STALE when they differ (2.5.1 and 2.4). It gives SKIPPED for a disabled or
     * cancelled website, and leaves UNKNOWN when the chain finds nothing.
     */
    public enum State {
        UNKNOWN, CURRENT, STALE, SKIPPED;

        /**
         * Takes a stored state value to its constant; the values are the constants' names.
         */
        public static State fromValue(String value) {
            // Enum.valueOf needs the exact, case-sensitive name: "CURRENT" maps to a constant,
            // "current" throws IllegalArgumentException, and null throws NullPointerException.
            return valueOf(value);
        }
    }

    private UUID id;
    private String name;
    private String category;
    private String productURL;
    private String versionURL;
    private boolean enabled;
    /**
     * Ordered patterns; in the tests each one searches the text matched by the one before, so
     * "Version [\\d.]+" finds "Version 2.5.1" and "[\\d.]+" then leaves "2.5.1".
     */
    private String[] regex;
    private String lastVersion;
    private String parsedVersion;
    private State state;
    private String hash;
    private String origHash;

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getProductURL() {
        return productURL;
    }

    public void setProductURL(String productURL) {
        this.productURL = productURL;
    }

    public String getVersionURL() {
        return versionURL;
    }

    public void setVersionURL(String versionURL) {
        this.versionURL = versionURL;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String[] getRegex() {
        // Returns the stored array itself, so changes made through it change this website.
        return regex;
    }

    public void setRegex(String[] regex) {
        this.regex = regex;
    }

    public String getLastVersion() {
        return lastVersion;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public String getParsedVersion() {
        return parsedVersion;
    }

    public void setParsedVersion(String parsedVersion) {
        this.parsedVersion = parsedVersion;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setOrigHash(String origHash) {
        this.origHash = origHash;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the regex elements rather than the array's identity, which lets
        // whole lists of websites be compared by their strings.
        return "[Website: id=" + id + ", name=" + name + ", category=" + category + ", productURL=" + productURL
                + ", versionURL=" + versionURL + ", enabled=" + enabled + ", regex=" + Arrays.toString(regex)
                + ", lastVersion=" + lastVersion + ", parsedVersion=" + parsedVersion + ", state=" + state
                + ", hash=" + hash + ", origHash=" + origHash + "]";
    }
}

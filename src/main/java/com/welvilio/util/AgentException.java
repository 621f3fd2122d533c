/*
 * Checked exception whose message is PREFIX followed by the given text. PREFIX is read at
 * construction time and is set in the static block before any instance exists.
 */
package com.welvilio.util;

public final class AgentException extends Exception {
    public static final long serialVersionUID = 1L;
    public static String PREFIX;

    public AgentException(final String message) {
        super(AgentException.PREFIX + message);
    }

    static {
        AgentException.PREFIX = "BRAgentException : ";
    }
}

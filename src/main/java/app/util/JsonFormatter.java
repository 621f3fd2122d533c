/*
 * Reformats a JSON string for logging by walking it one character at a time and adding newlines
 * and tab indentation after opening brackets, commas and around closing brackets, but only outside
 * quoted literals. It returns null without doing any work when LogUtils.enabled is false. On any
 * Exception or Error it logs the message and returns the input unchanged.
 */
package app.util;

import android.util.Log;

import app.util.log.LogUtils;

public class JsonFormatter {
    public static final String NEWLINE = "\n";
    /**
     * Each nesting level adds this two-tab unit, and each closing bracket strips the same number
     * of characters from the front.
     */
    public static final String INDENT = "\t\t";

    /**
     *
     * Format json string, newline format. <br/>
     * Runs of plain characters are broken after 500 characters to avoid the
     * log buffer limit<br/>
     * This may fail(not format) because of some input format error<br/>
     *
     * @param input
     *            json string<br/>
     *            eg:{"a":null,
     *            "b":[{"c":{"d":"e"},"f":"g"},["h"]],"i":1,"j":"k"}
     * @return newline formated json string, or null when logging is disabled
     *
     */
	public static String formatJson(String input) {
        // Because the check comes before input is read, a null input returns null here when
        // logging is off.
        if (!LogUtils.enabled) {
            return null;
        }
        // Starts as the raw input so that a failure part-way through returns it unformatted.
        String result = input;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(NEWLINE);

            String indent = "";
            boolean isInString = false;
            final int MAXLEN = 500;
            // Counts plain characters since the last quote, opening bracket or forced break;
            // commas and closing brackets leave it as is.
            int linelen = 0;

            for (int i = 0; i < input.length(); i++) {

                String c = input.substring(i, i + 1);
                switch (c) {
                    case "\"":
                        // a quote at the very start or after a backslash is left out
                        if (i <= 0 || input.charAt(i - 1) == '\\') {
                            // The skipped quote is neither appended nor toggles isInString, so an
                            // escaped quote keeps the current literal open.
                            continue;
                        }
                        sb.append(c);
                        isInString = !isInString;
                        linelen = 0;
                        break;

                    case "[":
                    case "{":
                        if (!isInString) {
                            indent += INDENT;
                            sb.append(c).append(NEWLINE + indent);
                        } else {
                            sb.append(c);
                        }
                        linelen = 0;
                        break;

                    case "]":
                    case "}":
                        if (!isInString) {
                            // An unmatched closing bracket leaves indent shorter than INDENT, so
                            // substring throws and the catch below returns the original input.
                            indent = indent.substring(INDENT.length());
                            sb.append(NEWLINE + indent).append(c).append(NEWLINE);
                        } else {
                            sb.append(c);
                        }
                        break;

                    case ",":
                        if (!isInString) {
                            sb.append(c).append(NEWLINE + indent);
                        } else {
                            sb.append(c);
                        }
                        break;

                    default:
                        // For example, a run of 1200 plain characters is broken after the 500th
                        // and the 1000th.
                        if (linelen >= MAXLEN) {
                            sb.append(NEWLINE + indent);
                            linelen = 0;
                        }
                        linelen++;
                        sb.append(c);
                        break;
                }
            }

            result = sb.toString();
        } catch (Exception e) {
            Log.e("JsonFormatter", "Error occur while format, error is " + e.getMessage());
        } catch (Error e) {
            Log.e("JsonFormatter", "Error occur while format, error is " + e.getMessage());
        }

        return result;
    }

}

/*
 * Normalises chapter text line by line.
 */
package com.pelrevex.novel.utils;

/**
 * Brings chapter text from any source to the one form the chapter files keep: each non-blank
 * paragraph indented with two full-width spaces, paragraphs joined by "\r\n". The result is
 * plain text and is read back as it is; text already in this form comes out unchanged.
 */
public class TextEncoder {
    public static String encode(String text) {
        StringBuilder builder = new StringBuilder();
        for (String line : text.split("\r?\n")) {
            // The split accepts both "\n" and "\r\n". This trims ASCII whitespace, U+3000 and
            // U+00A0 from both ends, so an existing indent is dropped before the standard one is
            // added, and lines that become empty are skipped.
            String paragraph = line.replaceAll("^[\\s\u3000\u00A0]+|[\\s\u3000\u00A0]+$", "");
            if (paragraph.length() > 0) {
                builder.append(builder.length() > 0 ? "\r\n" : "").append("\u3000\u3000").append(paragraph);
            }
        }
        return builder.toString();
    }
}

/*
 * Text node for the HTML cleaner that keeps its raw content and decides once, in the constructor,
 * whether it counts as empty. To decide, it builds an escaped copy of the text: "&#" references,
 * other ampersands and single characters are rewritten through SpecialEntities lookups and Utils
 * patterns, and unmatched ampersands become "&amp;". Only the raw content is stored; the escaped
 * copy is dropped after the check, and toString returns the raw content.
 */
package org.htmlcleaner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentNode extends BaseTokenImpl implements HtmlNode {

    /**
     * Raw text as passed in, possibly null; getContent and toString return it unchanged.
     */
    public final String content;

    /**
     * True when content is null or its escaped form holds only whitespace.
     */
    public final boolean empty;

    public ContentNode(String content) {
        this.content = content;
        // Blank when the escaped content holds nothing but whitespace.
        boolean blank = true;
        if (content != null) {
            String text = content.toString();
            String escaped;
            if (text != null) {
                int length = text.length();
                StringBuilder result = new StringBuilder(length);
                for (int i = 0; i < length; i++) {
                    char ch = text.charAt(i);
                    if (ch == '&') {
                        Pattern charPattern = Utils.a;
                        // An ampersand that is the last character, or is not followed by '#', goes
                        // to the named-reference branch below.
                        if (i < length - 1 && text.charAt(i + 1) == '#') {
                            // Numeric character reference: read the code that follows "&#".
                            int codeStart = i + 2;
                            StringBuilder code = new StringBuilder();
                            int textLength = text.length();
                            // i moves 17 past the ampersand only to cap the candidate at 15
                            // characters after "&#"; both branches below reset i. For "&#65;" at
                            // index 0, the candidate is "65;".
                            i += 17;
                            CharSequence candidate = text.subSequence(codeStart, Math.min(textLength, i));
                            Matcher matcher = Utils.b.matcher(candidate);
                            // If neither pattern finds a match, i goes back to codeStart and code
                            // stays empty, so only "&amp;" is written.
                            if (!matcher.find() && !(matcher = Utils.c.matcher(candidate)).find()) {
                                i = codeStart;
                            } else {
                                // Puts i on the last matched character so the loop's i++ resumes
                                // just after the match; group 1 becomes the code.
                                i = matcher.end() - 1 + codeStart;
                                code.append(matcher.group(1));
                            }
                            if (code.length() > 0) {
                                try {
                                    int codePoint;
                                    // A leading x means hexadecimal, so code "x41" parses as 0x41
                                    // = 65 and code "65" as decimal 65.
                                    if (code.substring(0, 1).equals("x")) {
                                        codePoint = Integer.parseInt(code.substring(1), 16);
                                    } else {
                                        codePoint = Integer.parseInt(code.toString());
                                    }
                                    char[] chars = Character.toChars(codePoint);
                                    SpecialEntity entity = SpecialEntities.d.c(codePoint);
                                    // A code point that converts to the single character U+0000 is
                                    // written as "&amp;", and its digits are dropped.
                                    if (chars.length == 1 && chars[0] == '\0') {
                                        result.append("&amp;");
                                    } else {
                                        String replacement;
                                        if (entity != null) {
                                            replacement = entity.c;
                                        } else {
                                            // With no entity and no Utils.a match in the converted
                                            // character, the reference is kept as written, "&#"
                                            // plus code plus ";", and continue skips the append
                                            // below.
                                            if (!charPattern.matcher(new String(chars)).find()) {
                                                result.append("&#");
                                                result.append(code);
                                                result.append(";");
                                                continue;
                                            }
                                            replacement = String.valueOf(chars);
                                        }
                                        result.append(replacement);
                                    }
                                } catch (IllegalArgumentException e) {
                                    result.append("&amp;#");
                                    result.append(code);
                                    result.append(";");
                                }
                            } else {
                                result.append("&amp;");
                            }
                        } else {
                            // The lookup sees at most 10 characters from the ampersand, fewer near
                            // the end of the text.
                            SpecialEntity entity = SpecialEntities.d.b(text.substring(i, Math.min(10, length - i) + i));
                            if (entity != null) {
                                result.append(entity.c);
                                // With the loop's i++, the next character read is
                                // entity.a.length() + 2 positions after the ampersand.
                                i += entity.a.length() + 1;
                            } else {
                                result.append("&amp;");
                            }
                        }
                    } else {
                        // Every non-ampersand character goes through the per-character lookup and
                        // is replaced by the entity's c text when one is found.
                        SpecialEntity entity = SpecialEntities.d.c(ch);
                        if (entity != null) {
                            result.append(entity.c);
                        } else {
                            result.append(ch);
                        }
                    }
                }
                escaped = result.toString();
            } else {
                escaped = null;
            }
            // String.trim drops only characters up to U+0020, so no-break spaces are turned into
            // spaces first to count as whitespace.
            if (escaped.replace('\u00a0', ' ').trim().length() != 0) {
                blank = false;
            }
        }
        this.empty = blank;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return getContent();
    }

}

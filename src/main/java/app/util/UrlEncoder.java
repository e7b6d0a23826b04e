package app.util;

import java.io.CharArrayWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.BitSet;

public final class UrlEncoder {

	/**
	 * Characters left as they are: ASCII letters, digits and - _ . *. Space is also marked safe,
	 * but encode rewrites it as '+'.
	 */
	public static final BitSet safeChars;
	static {
        safeChars = new BitSet(256);
        int i;
        for (i='a'; i<='z'; i++) {
        	safeChars.set(i);
        }
        for (i='A'; i<='Z'; i++) {
        	safeChars.set(i);
        }
        for (i='0'; i<='9'; i++) {
        	safeChars.set(i);
        }
        safeChars.set(' ');
        safeChars.set('-');
        safeChars.set('_');
        safeChars.set('.');
        safeChars.set('*');
    }


	public static String encode(String s) throws UnsupportedEncodingException {
        StringBuilder out = new StringBuilder(s.length());
        CharArrayWriter charArrayWriter = new CharArrayWriter();
        Charset encoding; 
        try {
            // Every Java platform must support UTF-8, so these catches only map charset exceptions
            // onto the declared checked type.
            encoding = Charset.forName("UTF-8");
        } catch (IllegalCharsetNameException e) {
            throw new UnsupportedEncodingException("UTF-8");
        } catch (UnsupportedCharsetException e) {
            throw new UnsupportedEncodingException("UTF-8");
        } 
        boolean needToChange = false;
        int i = 0;
        char c; 

        while (i < s.length()) {
            c = s.charAt(i);
            /*
             * 1 - Check if the character is a safe character. If
             *     it is then append it to the buffer
             * 2 - If it is not, then make sure that the character 
             *     is a high surrogate when it is not then append 
             *     it to the buffer.
             * 3 - Write the low surrogate into the next position.
             *     NOTE: if it isn't the low surrogate it should
             *           replace it by the default low surrogate
             *           not yet implemented.
             * 4 - Reset the charArrayWriter and start all over
             *     again.
             */
            if (safeChars.get(c)) {
                // Space is the only safe character that gets rewritten, so it alone forces a new
                // string among safe ones.
                if (c == ' ') {
                    c = '+';
                    needToChange = true;
                }
                out.append(c); 
                i++;
            } else {
                // Collects a whole run of unsafe characters, so that a high and low surrogate are
                // encoded as one code point. A high surrogate with no following low one is passed
                // to getBytes alone.
                do {
                    charArrayWriter.write(c);
                    if (c >= 0xD800 && c <= 0xDBFF) {
                        if ((i+1) < s.length()) {
                            char d = s.charAt(i+1);
                            if (d >= 0xDC00 && d <= 0xDFFF) {
                                charArrayWriter.write(d);
                                i++;
                            }
                        }
                    }
                    i++;
                } while (i < s.length() && !safeChars.get(c = s.charAt(i))); 
                charArrayWriter.flush();
                String str = new String(charArrayWriter.toCharArray());
                // Each UTF-8 byte becomes %XY. For example, 'é' gives bytes C3 A9, which are
                // written as %C3%A9.
                byte[] ba = str.getBytes(encoding);
                for (int j = 0; j < ba.length; j++) {
                    out.append('%');
                    // The mask strips sign extension from negative bytes. forDigit yields
                    // lowercase a-f, and subtracting 32 makes them uppercase.
                    char ch = Character.forDigit((ba[j] >> 4) & 0xF, 16);
                    // converting to use uppercase letter as part of
                    // the hex value if ch is a letter.
                    if (Character.isLetter(ch)) {
                        ch -= 32;
                    }
                    out.append(ch);
                    ch = Character.forDigit(ba[j] & 0xF, 16);
                    if (Character.isLetter(ch)) {
                        ch -= 32;
                    }
                    out.append(ch);
                }
                charArrayWriter.reset();
                needToChange = true;
            }
        }

        // Returns the input object itself when nothing was rewritten.
        return (needToChange? out.toString() : s);
    }	
	
}
